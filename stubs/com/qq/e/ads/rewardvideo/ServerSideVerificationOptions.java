// Stand-in for the GDT ad SDK's reward server-side verification options (user id and custom data).
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private ServerSideVerificationOptions() {
    }

    public static class Builder {
        /**
         * User id and custom data are dropped here.
         */
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
