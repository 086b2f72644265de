// Stand-in for Kuaishou's ad request (com.kwad.sdk.api.KsScene): the numeric position id and the request options.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;
    final int adNum;
    /**
     * KsLoadManager reads neither width nor rewardCallbackExtraData, while the real SDK sizes
     * templates by width and forwards the extra data to the reward callback.
     */
    final int width;
    final String bidResponse;
    final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
        width = builder.width;
        bidResponse = builder.bidResponse;
        rewardCallbackExtraData = builder.rewardCallbackExtraData;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int width;
        private String bidResponse;
        private Map<String, String> rewardCallbackExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            this.rewardCallbackExtraData = data;
            return this;
        }

        public Builder setBidResponse(String bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
