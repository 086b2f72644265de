/*
 * Adapts a Baidu NativeResponse to the shared NativeAd type and always offers an XNativeView as
 * its media view. Text, icon, images and button label come straight from the response.
 * getAdvancedView creates, styles, binds and renders the XNativeView on its first call, then
 * returns that same view. Registration wraps a single view into a list only when the reflective
 * lookup on NativeAd fails. The list form connects exposure and click callbacks to notifyAdShow
 * and notifyAdClick.
 */
package com.obraren.sceneadsdk.baidu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import core.helper.strings.StringDecoder;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.baiducore.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 百度样式广告
 *
 */
public class BaiduNativeXViewAd extends NativeAd<NativeResponse> {

    /**
     * Created on the first getAdvancedView call and reused afterwards.
     */
    private XNativeView xNativeView;
    /**
     * Used only when the player view is first constructed.
     */
    private Context context;

    public BaiduNativeXViewAd(Context context, NativeResponse adObject, IAdListener adListener) {
        super(adObject, adListener);
        this.context = context;
    }

    @Override
    protected void doRegister(@NonNull ViewGroup parent, @NonNull View adView) {
        //仅当反射找不到 NativeAd 上的对应方法时，才包装成列表后注册
        boolean hasMethod = false;
        try {
            // getDeclaredMethod sees only methods declared directly on NativeAd; when it throws,
            // the single view goes through the list overload below.
            NativeAd.class.getDeclaredMethod(StringDecoder.decode(""), ViewGroup.class, List.class);
            hasMethod = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (!hasMethod) {
            LogUtils.logw(null, StringDecoder.decode(""));
            List<View> clickViews = new ArrayList<>();
            // adView alone becomes the click list.
            clickViews.add(adView);
            doRegister(parent, clickViews);
        }
    }

    @Override
    public int getAdTag() {
        return R.mipmap.sceneadsdk_module_baidu_ad_logo;
    }

    @Override
    public String getAdTagUrl() {
        return mNativeAdObj.getBaiduLogoUrl();
    }

    @Override
    public View getAdvancedView() {
        // No video URL or duration is checked here, so the view is built for every response on the
        // first call; for example, an image-only response still gets an XNativeView.
        if (xNativeView == null) {
            xNativeView = new XNativeView(context);
            //是否显示进度条
            xNativeView.setShowProgress(true);
            //进度条颜色
            xNativeView.setProgressBarColor(Color.GRAY);
            //进度条的背景颜色
            xNativeView.setProgressBackgroundColor(Color.BLACK);
            //进度条的高度
            xNativeView.setProgressHeightInDp(1);

            // The response is bound before render so render has this ad's data to prepare.
            xNativeView.setNativeItem(mNativeAdObj);
            //准备广告数据
            xNativeView.render();
        }

        return xNativeView;
    }

    @Override
    public void unRegisterView() {

    }

    @Override
    public String getBtnText() {
        // Action type 2 selects the download label and any other type selects the detail label,
        // from application resources.
        int id = isIsApp() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return AdCoreConfig.getApplication().getResources().getString(id);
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
        // Cached after the first build. A single image URL is preferred over multi-picture URLs,
        // and an empty list is returned when neither exists.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(mNativeAdObj.getImageUrl())) {
                mImageUrlList.add(mNativeAdObj.getImageUrl());
            } else if (mNativeAdObj.getMultiPicUrls() != null && mNativeAdObj.getMultiPicUrls().size() > 0) {
                mImageUrlList.addAll(mNativeAdObj.getMultiPicUrls());
            }
        }
        return mImageUrlList;
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getBrandName();
    }

    @Override
    public String getSourceType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    /**
     * 是否是应用类型
     *
     * @return true是应用类型，false不是
     */
    @Override
    public boolean isIsApp() {
        // Only action type 2 marks an app ad.
        return mNativeAdObj.getAdActionType() == 2;
    }

    /**
     * 注册视图
     *
     * @param parent     广告容器
     * @param clickViews 需要具有点击事件的视图
     */
    @Override
    protected void doRegister(@NonNull ViewGroup parent, @NonNull List<View> clickViews) {
        // Returns early without registering when there is no response or no click view.
        if (mNativeAdObj == null || clickViews == null || clickViews.size() <= 0) {
            return;
        }
        // A null container falls back to the first click view when it is a ViewGroup, else to that
        // view's parent, else stays null.
        if (parent == null) {
            View firstView = clickViews.get(0);
            if (firstView instanceof ViewGroup) {
                parent = (ViewGroup) firstView;
            } else if (firstView.getParent() != null) {
                parent = (ViewGroup) firstView.getParent();
            }
        }
        // Final reference so the listener below can record the impression against this container.
        final View adView = parent;
        //在需要统计点击率的View上添加点击事件
        mNativeAdObj.registerViewForInteraction(parent, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
            /**
             * 广告曝光回调
             */
            @Override
            public void onADExposed() {
                LogUtils.logw(null, StringDecoder.decode(""));
                // The impression is recorded on the response before notifyAdShow runs.
                mNativeAdObj.recordImpression(adView);
                notifyAdShow();
            }

            /**
             * 广告曝光失败
             */
            @Override
            public void onADExposureFailed(int reason) {

            }

            /**
             * 广告点击回调
             */
            @Override
            public void onAdClick() {
                LogUtils.logw(null, StringDecoder.decode(""));
                notifyAdClick();
            }

            /**
             * 联合广告（百青藤）点击回调
             */
            @Override
            public void onAdUnionClick() {

            }

            /**
             * 广告状态发生变化回调。
             */
            @Override
            public void onADStatusChanged() {

            }

        });

    }

}
