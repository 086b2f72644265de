// Stand-in for the CSJ (Pangle) SDK's ad request slot: keeps the code id, the ad count and the express size asked for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount;
    private float expressWidth;
    private float expressHeight;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        /**
         * The image size is dropped in this stub, unlike the CSJ SDK's AdSlot, which keeps it and
         * hands it back through its getters.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidth = widthDp;
            slot.expressHeight = heightDp;
            return this;
        }

        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder supportRenderControl() {
            return this;
        }

        public Builder withBid(String adm) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
