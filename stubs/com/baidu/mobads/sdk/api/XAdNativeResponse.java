// Stand-in for Baidu's native ad material (com.baidu.mobads.sdk.api.XAdNativeResponse), the one class a native load
// hands out. No network: its texts are made from the position id; a video creative (style 37) has a video of 15 s,
// an image creative (style 1) none. registerViewForInteraction() reports the exposure once the container is on
// screen (attached to a window) and a click from each click view; the stand-in then clicks the first one itself,
// as a user would.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class XAdNativeResponse extends StandInAd implements NativeResponse {
    public static final int STYLE_IMAGE = 1;
    public static final int STYLE_VIDEO = 37;

    private final int styleType;
    private final BaiduNativeManager.FeedAdListener feedListener;
    int impressions;

    XAdNativeResponse(String adPlaceId, int styleType, BaiduNativeManager.FeedAdListener feedListener) {
        super(adPlaceId);
        this.styleType = styleType;
        this.feedListener = feedListener;
    }

    public void preloadVideoMaterial() {
        if (styleType == STYLE_VIDEO) {
            MAIN.post(feedListener::onVideoDownloadSuccess);
        }
    }

    @Override
    public String getTitle() {
        return "Ad " + adPlaceId;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad of place " + adPlaceId;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    @Override
    public String getBrandName() {
        return "Stand-in";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "";
    }

    /**
     * Always 1 here, whatever the creative, unlike the Baidu SDK, which gives the action type the
     * material carries.
     */
    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public int getStyleType() {
        return styleType;
    }

    @Override
    public String getVideoUrl() {
        return styleType == STYLE_VIDEO ? "standin-video:" + adPlaceId : "";
    }

    @Override
    public int getDuration() {
        return styleType == STYLE_VIDEO ? 15 : 0;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        Runnable expose = () -> MAIN.post(() -> {
            listener.onADExposed();
            if (!views.isEmpty()) {
                views.get(0).performClick();
            }
        });
        if (container.isAttachedToWindow()) {
            expose.run();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    expose.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @Override
    public void recordImpression(View view) {
        // Only a local count in this stub; the Baidu SDK reports the impression to its server.
        impressions++;
    }
}
