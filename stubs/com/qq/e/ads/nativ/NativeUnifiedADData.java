// Stand-in for the GDT ad SDK's native ad data: bindAdToView reports exposure once the container reaches a window
// and a click when a bound view is clicked; it carries no material (no texts, images, video or app info).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.StandInBidding;

import java.util.List;

public class NativeUnifiedADData implements StandInBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NativeADEventListener eventListener;
    private boolean exposed;
    private boolean destroyed;

    NativeUnifiedADData() {
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                             List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADClicked();
                }
            });
        }
        // Exposure here needs only the container to reach a window, whereas the GDT SDK also waits
        // until enough of the ad is visible on screen.
        if (container.isAttachedToWindow()) {
            MAIN.post(this::expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    MAIN.post(NativeUnifiedADData.this::expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        // expose runs once per post, and nothing retries it. So if no event listener is set by the
        // time the container attaches, onADExposed is never reported for this ad.
        if (!exposed && eventListener != null && !destroyed) {
            exposed = true;
            eventListener.onADExposed();
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
    }

    public AppMiitInfo getAppMiitInfo() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public List<String> getImgList() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    /** 1 = an image ad (2 would be a video ad). */
    public int getAdPatternType() {
        return 1;
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }

    /** The app facts of a download ad; the stand-in's ads are not app ads. */
    public static class AppMiitInfo {
        public String getAppName() {
            return null;
        }

        public String getVersionName() {
            return null;
        }

        public String getAuthorName() {
            return null;
        }

        public String getPrivacyAgreement() {
            return null;
        }

        public String getPermissionsUrl() {
            return null;
        }
    }
}
