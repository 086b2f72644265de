// Stand-in for Baidu's native ad material (com.baidu.mobads.sdk.api.NativeResponse): the members the app reads.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getBrandName();

    String getBaiduLogoUrl();

    int getAdActionType();

    int getStyleType();

    String getVideoUrl();

    int getDuration();

    String getECPMLevel();

    void biddingSuccess(String price);

    void biddingFail(String reason);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void recordImpression(View view);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
