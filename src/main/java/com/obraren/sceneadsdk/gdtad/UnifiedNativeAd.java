/*
 * Adapts a NativeUnifiedADData object to the NativeAd interface: its getters read the title,
 * description, icon and images from the data object. doRegister binds click views through a
 * NativeAdContainer and sends click, exposure and error events to notifyAdClick, notifyAdShow and
 * the statistics manager. Video is bound only when getAdvancedView has already created the
 * MediaView, so getAdvancedView must run before doRegister for a video ad to get its player.
 * unRegisterView destroys the wrapped data object.
 */
package com.obraren.sceneadsdk.gdtad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import secure.strings.decode.StringDecoder;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：对接广点通的{@link NativeUnifiedADData}信息
 */
public class UnifiedNativeAd extends NativeAd<NativeUnifiedADData> {

    /**
     * Page, scene and position labels, used only when reporting onADError to StatisticsManager.
     */
    private final String statPage;
    private final String statScene;
    private final String statPosition;

    /**
     * Side length, 15dp converted to px once at class load, of the small proxy click view created
     * when no container is found.
     */
    private static final int margin = PxUtils.dip2px(15);

    /**
     * May be null from the shorter constructor; doRegister then fills it with a default
     * VideoOption.
     */
    private VideoOption videoOption;
    private MediaView mediaView;

    public UnifiedNativeAd(NativeUnifiedADData nativeUnifiedAdData, String statPage, String statScene, String statPosition, IAdListener adListener) {
        this(nativeUnifiedAdData, null, statPage, statScene, statPosition, adListener);
    }

    public UnifiedNativeAd(NativeUnifiedADData nativeUnifiedAdData, VideoOption videoOption, String statPage, String statScene, String statPosition, IAdListener adListener) {
        super(nativeUnifiedAdData, adListener);
        this.statPage = statPage;
        this.statScene = statScene;
        this.statPosition = statPosition;
        this.videoOption = videoOption;
    }

    /**
     * Uses reflection to see whether NativeAd declares a method with (ViewGroup, List) parameters
     * under the given name. Only when that lookup fails does it wrap clickView in a list and call
     * the list overload; when the lookup succeeds, this override returns without binding anything
     * itself.
     */
    @Override
    protected void doRegister(@NonNull ViewGroup parent, @NonNull View clickView) {
        boolean hasMethod = false;
        try {
            NativeAd.class.getDeclaredMethod(StringDecoder.decode(""), ViewGroup.class, List.class);
            hasMethod = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (!hasMethod) {
            LogUtils.logw(null, StringDecoder.decode(""));

            List<View> views = new ArrayList<>();
            views.add(clickView);
            doRegister(parent, views);
        }
    }

    @Override
    protected void doRegister(@NonNull ViewGroup parent, @NonNull List<View> clickViews) {

        // Null or empty inputs register nothing and set no event listener.
        if (parent == null || clickViews == null || clickViews.size() <= 0) {
            return;
        }

        Context context = parent.getContext();

        NativeAdContainer adContainer = findAdContainer(parent);
        List<View> bindViews;
        // With no NativeAdContainer among the ancestors, a new one is added to fill parent,
        // holding a blank margin-by-margin proxy view. Only that proxy is bound to the ad, and
        // only the first caller view forwards its clicks to it; the other views in the list get no
        // handler on this path.
        if (adContainer == null) {
            adContainer = new NativeAdContainer(context);
            parent.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 添加点击布局
            View clickView = new View(context);
            List<View> views = new ArrayList<>();
            views.add(clickView);
            adContainer.addView(clickView, margin, margin);

            // 点击第一个View时转发给容器内的点击View
            clickViews.get(0).setOnClickListener(v -> performClick(clickView, v));
            bindViews = views;
        } else {
            // When a container already wraps the parent, the caller's views are bound directly.
            bindViews = clickViews;
        }
        LogUtils.logi(null, StringDecoder.decode("") + clickViews.size());


        // The layout params argument is null.
        mNativeAdObj.bindAdToView(context, adContainer, null, bindViews);
        // 给广告对象设置展示与点击回调
        mNativeAdObj.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                UnifiedNativeAd.this.notifyAdClick();
            }

            @Override
            public void onADError(AdError error) {
                // The report joins the error code and message, and is sent as stat type 1 together
                // with the page, scene and position labels.
                String tip = error.getErrorCode() + StringDecoder.decode("") + error.getErrorMsg();
                StatisticsManager.getIns(AdCoreConfig.getContext())
                        .doAdErrorStat(1, statPage, statScene, statPosition, tip);
            }

            @Override
            public void onADExposed() {
                UnifiedNativeAd.this.notifyAdShow();
            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // 已创建高级视图时绑定视频
        if (mediaView != null) {
            // 未配置时使用默认的视频配置
            if (videoOption == null) {
                videoOption = new VideoOption.Builder().build();
            }

            // Every media callback is empty, so video progress and errors are not reported.
            mNativeAdObj.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });

        }
    }

    /**
     * Prefers the app name from the MIIT info when it is present and non-empty, otherwise the ad
     * title.
     */
    @Override
    public String getTitle() {
        if (mNativeAdObj.getAppMiitInfo() != null && !TextUtils.isEmpty(mNativeAdObj.getAppMiitInfo().getAppName())) {
            return mNativeAdObj.getAppMiitInfo().getAppName();
        }

        return mNativeAdObj.getTitle();
    }



    @Override
    public String getSource() {
        // Always the plain ad title, so it can differ from getTitle when an app name is available.
        return mNativeAdObj.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDesc();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        // Built once and cached in the inherited list. If the data object has no image list, the
        // single getImgUrl value is added, even when it is null; later changes to the data object
        // are not seen.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();

            List<String> imgUrlList = mNativeAdObj.getImgList();
            if (imgUrlList == null || imgUrlList.isEmpty()) {
                mImageUrlList.add(mNativeAdObj.getImgUrl());
            } else {
                mImageUrlList.addAll(imgUrlList);
            }
        }

        return mImageUrlList;
    }

    @Override
    public int getAdTag() {
        return 0;
    }

    @Override
    public boolean isIsApp() {
        return mNativeAdObj.isAppAd();
    }

    @Override
    public String getBtnText() {
        return StringDecoder.decode("");
    }

    @Override
    public String getSourceType() {
        return StringDecoder.decode("");
    }


    @Override
    public View getAdvancedView() {
        // 检查是否有高级视图（视频的播放类的视图）
        if (mNativeAdObj.getAdPatternType() == 2) {
            if (mediaView == null) {
                mediaView = new MediaView(AdCoreConfig.getContext());
            }
            return mediaView;
        }
        return null;
    }

    /**
     * Starts at parent's parent, so parent itself is never checked. layer is raised before each
     * check and the loop continues while it is at most 5, so up to six ancestors are examined: the
     * check with layer 1 is the first ancestor, and the check with layer 6 is the sixth.
     */
    private NativeAdContainer findAdContainer(ViewGroup parent) {
        ViewParent viewParent = parent.getParent();
        int layer = 0;
        while (viewParent != null && layer <= 5) {
            layer++;
            if (viewParent instanceof NativeAdContainer) {
                // 如果找到
                return (NativeAdContainer) viewParent;
            }
            viewParent = viewParent.getParent();
        }

        return null;
    }

    /**
     * source is not used; performClick runs whatever click listener the proxy view has after
     * binding.
     */
    private static void performClick(View clickView, View source) {
        clickView.performClick();
    }

    @Override
    public void unRegisterView() {
        // Any exception from destroy is swallowed, and the data object reference is kept rather
        // than cleared.
        if (mNativeAdObj != null) {
            try {
                mNativeAdObj.destroy();
            } catch (Exception e) {

            }
        }
    }
}
