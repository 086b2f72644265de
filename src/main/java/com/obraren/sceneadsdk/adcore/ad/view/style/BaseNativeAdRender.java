/*
 * Shared base for self-rendered native ad styles. The constructor inflates the subclass's layout
 * and attaches it to the caller's container, the view getters find children by fixed ids inside
 * that layout, and setNativeDate copies title, text, icon, tag and a banner image or advanced view
 * into them before registering the views with the ad. A layout may lack any of these ids; every
 * step checks for null and skips that view, so a style needs only the views it shows.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

import java.util.List;

/**
 * 自渲染样式的共同部分：把 getAdContainerLayout() 放进所给的容器，按 id 找到各视图，填入广告数据
 */
public abstract class BaseNativeAdRender implements INativeAdRender {

    private final Context context;

    private final ViewGroup adContainer;

    protected boolean enableDownloadGuide;

    public BaseNativeAdRender(Context context, ViewGroup container) {
        this.context = context;
        // getAdContainerLayout is called here, before subclass fields are initialized, so
        // overrides must return a constant. Inflating against the container with attachToRoot
        // false gives the root layout params from the container without adding it; the addView
        // below attaches it.
        this.adContainer = (ViewGroup) LayoutInflater.from(context).inflate(getAdContainerLayout(), container, false);
        // With a null container the root gets no layout params, so setWrapHeight later does
        // nothing.
        if (container != null) {
            container.addView(adContainer);
        }
    }

    @Override
    public void setEnableDownloadGuide(boolean enable) {
        enableDownloadGuide = enable;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setNativeDate(NativeAd<?> nativeAd) {
        if (nativeAd == null) {
            return;
        }
        setText(getAdTitleTV(), nativeAd.getTitle());
        setText(getDesTV(), nativeAd.getDescription());
        setText(getBtnTV(), nativeAd.getBtnText());
        ImageView tag = getAdTagIV();
        if (tag != null) {
            // A non-zero resource id wins over the tag URL.
            if (nativeAd.getAdTag() != 0) {
                tag.setImageResource(nativeAd.getAdTag());
            } else {
                displayImage(nativeAd.getAdTagUrl(), tag);
            }
        }
        displayImage(nativeAd.getIconUrl(), getIconIV());
        View advancedView = nativeAd.getAdvancedView();
        ViewGroup banner = getBannerContainer();
        if (advancedView != null && banner != null) {
            // A View can have only one parent and addView throws IllegalStateException otherwise,
            // so it is detached from any earlier container first.
            if (advancedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) advancedView.getParent()).removeView(advancedView);
            }
            // The banner image is hidden so the advanced view takes its place.
            if (getBannerIV() != null) {
                getBannerIV().setVisibility(View.GONE);
            }
            banner.addView(advancedView);
        } else {
            List<String> images = nativeAd.getImageUrlList();
            // Only the first image URL is shown; a null or empty list passes null, which
            // displayImage skips.
            displayImage(images != null && !images.isEmpty() ? images.get(0) : null, getBannerIV());
        }
        // Runs last, after all views are filled, and also when some views were missing.
        nativeAd.registerView(getAdContainer(), getClickView());
    }

    @Override
    public View getClickView() {
        // The whole container is the click area unless a subclass overrides this.
        return adContainer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewGroup> T getAdContainer() {
        // Unchecked cast: the caller's T must match the inflated root's type, or a
        // ClassCastException follows at the call site.
        return (T) adContainer;
    }

    @Override
    public ImageView getAdTagIV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_tag);
    }

    @Override
    public TextView getAdTitleTV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_title);
    }

    @Override
    public TextView getDesTV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_des);
    }

    @Override
    public TextView getBtnTV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_btn);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_banner_container);
    }

    @Override
    public ImageView getBannerIV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_banner);
    }

    @Override
    public ImageView getIconIV() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_icon);
    }

    @Override
    public View getCloseBtn() {
        return adContainer.findViewById(R.id.sceneadsdk_ad_close);
    }

    @Override
    public void setWrapHeight(boolean isWrapHeight) {
        ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
        if (lp != null) {
            lp.height = isWrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            adContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void setDisplayMarquee(boolean displayMarquee) {
        TextView title = getAdTitleTV();
        if (title != null) {
            title.setSingleLine(displayMarquee);
            title.setEllipsize(displayMarquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // A marquee only scrolls while its TextView is selected.
            title.setSelected(displayMarquee);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private static void displayImage(String url, ImageView view) {
        // Skips when ImageLoader was never initialized or the URL is empty, so the view keeps
        // whatever image it already had.
        if (view != null && !TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }
}
