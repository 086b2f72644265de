// Stand-in for the GDT ad SDK's video options (auto-play policy and mute); the stand-in plays no video.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        /**
         * Every option is ignored here; build returns an empty object.
         */
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
