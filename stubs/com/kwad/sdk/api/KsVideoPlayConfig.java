// Stand-in for Kuaishou's video play options (com.kwad.sdk.api.KsVideoPlayConfig): orientation and sound.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    boolean showLandscape;
    boolean videoSoundEnable = true;

    public void setVideoSoundEnable(boolean enable) {
        this.videoSoundEnable = enable;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            KsVideoPlayConfig config = new KsVideoPlayConfig();
            config.showLandscape = showLandscape;
            return config;
        }
    }
}
