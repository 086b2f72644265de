/*
 * Base class for the load-and-show lifecycle of one network code slot. load starts a 10-second
 * timeout on a main-thread handler, initialises the AdSource if it is not ready, and calls
 * loadAfterInit. Subclasses report through adListener, a LoaderListener that sends success to
 * onLoadSucceed and failure to loadNext. Whichever of success, failure or timeout comes first sets
 * loadFinished, the others are then ignored, and the result goes to the LoaderGroup if one is set,
 * otherwise straight to the target listener. Show, click, close and reward callbacks pass through
 * LoaderListener to getTargetListener, which prefers the owning AdWorker's listener, then the
 * constructor's listener, then a do-nothing SimpleAdListener.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obraren.sceneadsdk.ErrorReporter;
import com.obraren.sceneadsdk.adcore.ad.data.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.ad.view.style.IInteractionAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.NativeAdStyle29;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有广告加载器的基类：一个广告平台的一种广告类型。
 * 由 {@link LoaderGroup} 启动 {@link #load()}，子类在 {@link #loadAfterInit()} 里向广告平台请求广告，
 * 成功时回调 adListener.onAdLoaded()，失败时调用 {@link #loadNext()}。
 */
public abstract class AdLoader {

    public static final String AD_LOG_TAG = "AdLoader";

    /**
     * 单个加载器的加载超时，毫秒
     */
    private static final long LOAD_TIME_OUT = 10000L;

    /**
     * 竞价广告的 property
     */
    private static final int PROPERTY_BIDDING = 5;

    protected Context context;
    protected Application application;
    /**
     * Always the inner LoaderListener set in the constructor, never the caller's listener, so the
     * loader's bookkeeping runs before anything reaches the worker.
     */
    protected IAdListener adListener;
    protected AdWorkerParams params;
    /**
     * 广告平台的代码位id
     */
    protected String positionId;
    /**
     * 产品的广告位id
     */
    protected String sceneAdId;
    protected StatisticsAdBean mStatisticsAdBean;
    protected NativeAd<?> nativeAdData;
    protected int property;
    protected int mutedConfig;
    protected int adStyle;
    /**
     * Stays true after a timeout, so a late success from the network is ignored by onLoadSucceed.
     */
    protected boolean isTimeOut;
    protected boolean loadSucceed;
    protected boolean mIsClick;
    /**
     * Set on the first onAdShowed, so AdShowCounter records each loader's show once while the
     * target listener still hears every show event.
     */
    protected boolean mIsNotifyShowEvent;

    public String targetCSJPrimeId;
    public int randomCsjSeqId;

    private final AdSource source;
    private final PositionConfigBean.PositionConfigItem positionConfigItem;
    /**
     * Used only when no AdWorker is attached; see getTargetListener.
     */
    private final IAdListener targetListener;
    /**
     * Bound to the main looper, so the timeout and debug toasts run on the UI thread whatever
     * thread calls load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so removeCallbacks cancels exactly the timeout that was
     * posted.
     */
    private final Runnable timeOutRunnable = this::onLoadTimeOut;

    private AdLoader nextLoader;
    private LoaderGroup loaderGroup;
    private AdWorker targetWorker;
    private String sessionId;
    private TaggedStringPair sceneAdRequest;
    private long requestConfigTimeCost;
    private int cacheExpireTime;
    private long cacheTime;
    private boolean needRecordShowCount;
    private boolean hasTransferShow;
    private int cacheQuoteCount;
    private boolean vADPosIdRequest;
    private boolean highEcpmPoolCache;
    private boolean adCodeSharePoolCache;
    private int impressionOrder;
    private int loadMode;
    private Double curADSourceEcpmPrice;
    private boolean s2sPriceGot;
    private boolean loadFinished;
    private boolean destroyed;
    private String failMessage;

    public AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                    IAdListener listener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        // A null context, or one whose application context is not an Application, still leaves
        // application set, taken from AdCoreConfig.
        if (context != null && context.getApplicationContext() instanceof Application) {
            this.application = (Application) context.getApplicationContext();
        } else {
            this.application = AdCoreConfig.getApplication();
        }
        this.source = source;
        this.positionConfigItem = positionConfigItem;
        this.targetListener = listener;
        this.adListener = new LoaderListener();
        this.params = params;
        this.sceneAdId = sceneAdId;
        this.mStatisticsAdBean = new StatisticsAdBean();
        // Without a config item, positionId stays null and property, mute and style stay 0, so
        // isBiddingMode is false.
        if (positionConfigItem != null) {
            this.positionId = positionConfigItem.getAdId();
            this.property = positionConfigItem.getProperty();
            this.mutedConfig = positionConfigItem.getMuted();
            this.adStyle = positionConfigItem.getAdStyle();
        }
    }

    // ---------------------------------------------------------------- 加载

    /**
     * 广告源初始化后开始加载广告
     */
    protected abstract void loadAfterInit();

    /**
     * 展示广告
     */
    protected abstract void doShow(Activity activity);

    /**
     * 开始加载：计时，必要时初始化广告源，再交给子类加载
     */
    public void load() {
        // destroyed is never cleared, so a destroyed loader never loads again.
        if (destroyed) {
            return;
        }
        LogUtils.logi(AD_LOG_TAG, "load " + getSourceType() + " " + positionId);
        // The timer starts before source init, so a slow init counts toward the 10-second limit.
        startCountTime();
        // Any exception from init or loadAfterInit is recorded as a load failure and passed to
        // loadNext, so the group still moves on.
        try {
            if (source != null && !source.isReady()) {
                source.init(application, AdCoreConfig.getParams());
            }
            loadAfterInit();
        } catch (Throwable e) {
            LogUtils.loge(AD_LOG_TAG, e);
            loadFailStat(String.valueOf(e.getMessage()));
            loadNext();
        }
    }

    /**
     * 本加载器加载失败（或超时），交给所在的分组加载下一个；没有分组时回调失败
     */
    protected void loadNext() {
        // loadFinished makes this run once, so a timeout followed by the network's own failure
        // callback reaches the group only once.
        if (loadFinished || destroyed) {
            return;
        }
        loadFinished = true;
        handler.removeCallbacks(timeOutRunnable);
        // A bidding slot that already received a server-side price but then failed to load is
        // reported through biddingS2sHadLoadGetNoAD before the group moves on.
        if (s2sPriceGot && isBiddingMode()) {
            biddingS2sHadLoadGetNoAD();
        }
        if (loaderGroup != null) {
            loaderGroup.onLoaderFailed(this);
        } else {
            // Outside a group, the failure goes straight to the target listener with the last
            // loadFailStat message, which is null if none was recorded.
            getTargetListener().onAdFailed(failMessage);
        }
    }

    private void onLoadSucceed() {
        // Results are ignored after a timeout, after a finished load, or after destroy, so the
        // first outcome wins.
        if (isTimeOut || loadFinished || destroyed) {
            return;
        }
        loadFinished = true;
        loadSucceed = true;
        handler.removeCallbacks(timeOutRunnable);
        // Missing advertiser data must not turn a loaded ad into a failure, so errors here are
        // only logged.
        try {
            setAdvertisersEvent();
        } catch (Throwable e) {
            LogUtils.logw(AD_LOG_TAG, "no advertisers information " + positionId + ": " + e);
        }
        if (loaderGroup != null) {
            loaderGroup.onLoaderSucceed(this);
        } else {
            getTargetListener().onAdLoaded();
        }
    }

    private void onLoadTimeOut() {
        // Checks only loadFinished; a destroyed loader has no pending timeout because destroy
        // removed it.
        if (loadFinished) {
            return;
        }
        isTimeOut = true;
        loadFailStat("time out");
        loadNext();
    }

    protected void startCountTime() {
        // Removing the old timeout first restarts the clock instead of stacking a second one. A
        // server-side price success uses this to give the ad load a fresh 10 seconds.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, LOAD_TIME_OUT);
    }

    protected void resetLoadAdTimeOutHandler() {
        startCountTime();
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public boolean isLoadSucceed() {
        return loadSucceed && !isTimeOut;
    }

    // ---------------------------------------------------------------- 展示

    /**
     * 展示广告，展示后的回调由 adListener 转给所属的 AdWorker
     */
    public void show(Activity activity) {
        // Set before doShow, so isShow and isHasTransferShow report true even when showing throws.
        hasTransferShow = true;
        try {
            doShow(activity);
        } catch (Throwable e) {
            LogUtils.loge(AD_LOG_TAG, e);
            showFailStat(String.valueOf(e.getMessage()));
            IAdListener listener = getTargetListener();
            // IAdListener2 targets get an ErrorInfo with code -1 and the exception message; other
            // listeners get the no-argument callback.
            if (listener instanceof IAdListener2) {
                ((IAdListener2) listener).onAdShowFailed(new ErrorInfo(-1, e.getMessage()));
            } else {
                listener.onAdShowFailed();
            }
        }
    }

    /**
     * 用默认样式把原生广告渲染到 banner 容器，子类可用 wrapperRender 换样式或包一层
     */
    protected void renderNativeView() {
        // Needs both native data and a banner container from params; without them it logs and
        // returns without rendering or reporting a failure.
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (nativeAdData == null || container == null) {
            LogUtils.loge(AD_LOG_TAG, "renderNativeView without native data or container " + positionId);
            return;
        }
        // The container is cleared before the default style is built against it.
        container.removeAllViews();
        NativeAdStyle29 defaultRender = new NativeAdStyle29(context, container);
        INativeAdRender render = wrapperRender((INativeAdRender) defaultRender);
        View defaultView = defaultRender.getAdContainer();
        // When wrapperRender returns a different render with its own container, the default
        // style's view is detached so only the wrapper's view stays; a wrapper that reuses the
        // default container keeps it.
        if (render != defaultRender && render.getAdContainer() != defaultView && defaultView.getParent() == container) {
            container.removeView(defaultView);
        }
        render.setNativeDate(nativeAdData);
    }

    /**
     * 把原生广告渲染成插屏，在页面上以对话框显示，关闭时回调 onAdClosed
     */
    protected void renderNativeInteraction(Activity activity) {
        if (nativeAdData == null || activity == null) {
            LogUtils.loge(AD_LOG_TAG, "renderNativeInteraction without native data or activity " + positionId);
            return;
        }
        // Any dismissal, by the close button or otherwise, triggers the dismiss listener, which
        // reports onAdClosed through adListener so it reaches the worker.
        final Dialog dialog = new Dialog(activity);
        FrameLayout root = new FrameLayout(activity);
        IInteractionAdRender render = wrapperRender((IInteractionAdRender) new NativeAdStyle29(activity, root));
        render.setNativeDate(nativeAdData);
        View closeBtn = render.getCloseBtn();
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.setOnDismissListener(d -> adListener.onAdClosed());
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Subclasses override these to replace or wrap the default style; by default the render is
     * returned unchanged.
     */
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        return render;
    }

    protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
        return render;
    }

    public void destroy() {
        // The flag is set first, so load, loadNext and onLoadSucceed all do nothing afterwards;
        // subclasses add their own cleanup in onDestroy.
        destroyed = true;
        handler.removeCallbacks(timeOutRunnable);
        onDestroy();
    }

    protected void onDestroy() {
    }

    protected void onResume() {
    }

    // ---------------------------------------------------------------- 描述与能力

    protected AdSourceType getAdSourceType() {
        return AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this);
    }

    protected boolean isVideo() {
        return false;
    }

    protected Object getAdvertisersInformation() throws Throwable {
        return null;
    }

    /**
     * 加载成功后由基类调用，子类把广告主信息写进统计
     */
    protected void setAdvertisersEvent() {
    }

    protected Object getSplashAd() {
        return null;
    }

    public boolean isShow() {
        // True once show has been called, whether or not the ad actually appeared.
        return hasTransferShow;
    }

    public boolean isSupportCache() {
        return true;
    }

    public boolean isSupportPreLoad() {
        return true;
    }

    public boolean isSupportCalculateECPM() {
        return false;
    }

    // ---------------------------------------------------------------- 竞价

    protected boolean isBiddingMode() {
        // Decided only by the configured property matching PROPERTY_BIDDING; a loader without a
        // config item has property 0 and never bids.
        return property == PROPERTY_BIDDING;
    }

    protected boolean isBiddingModeS2s() {
        return false;
    }

    /**
     * 竞价失败，winAdLoader 为胜出者
     */
    protected void biddingECPMLoss(AdLoader winAdLoader) {
        LogUtils.logd(AD_LOG_TAG, "bidding loss " + positionId + " " + getEcpmByProperty());
    }

    /**
     * 竞价胜出，loser 为出价次高者，可为空
     */
    protected void biddingECPMWin(AdLoader loser) {
        LogUtils.logd(AD_LOG_TAG, "bidding win " + positionId + " " + getEcpmByProperty());
    }

    /**
     * S2S 取价成功后加载到的广告为空
     */
    protected void biddingS2sHadLoadGetNoAD() {
        LogUtils.logd(AD_LOG_TAG, "s2s got a price but no ad " + positionId);
    }

    /**
     * S2S 取价成功：开始加载广告
     */
    protected void biddingS2SGetPriceSuccess() {
        // Set before loading starts, so a later load failure triggers the no-ad report in
        // loadNext.
        s2sPriceGot = true;
        loadADWhenS2SSuccess();
    }

    protected void loadADWhenS2SSuccess() {
        startCountTime();
    }

    protected void addLoadMode(int mode) {
        // loadMode is a bit set: addLoadMode ORs bits in and removeLoadMode clears them. For
        // example, adding 1 and then 4 gives 5, and removing 1 then leaves 4.
        loadMode |= mode;
    }

    protected void removeLoadMode(int mode) {
        loadMode &= ~mode;
    }

    public int getLoadMode() {
        return loadMode;
    }

    protected void setCurADSourceEcpmPrice(Double ecpm) {
        curADSourceEcpmPrice = ecpm;
    }

    /**
     * 竞价广告取平台返回的价格，其余取配置的 ecpm
     */
    public double getEcpmByProperty() {
        // For bidding or self-priced slots the network price wins if it is set; otherwise
        // thirdEcpm; otherwise any recorded price; otherwise 0. For example, a bidding slot with
        // price 12.5 and thirdEcpm 8 returns 12.5, while a non-bidding slot with the same values
        // returns 8.
        if (isBiddingMode() || isSupportCalculateECPM()) {
            if (curADSourceEcpmPrice != null) {
                return curADSourceEcpmPrice;
            }
        }
        Double thirdEcpm = positionConfigItem != null ? positionConfigItem.getThirdEcpm() : null;
        if (thirdEcpm != null) {
            return thirdEcpm;
        }
        // A non-bidding slot without thirdEcpm still returns a recorded network price instead of
        // 0.
        return curADSourceEcpmPrice != null ? curADSourceEcpmPrice : 0D;
    }

    public double getEcpm() {
        return getEcpmByProperty();
    }

    // ---------------------------------------------------------------- 统计

    protected void loadFailStat(String msg) {
        loadFailStat(-1, msg);
    }

    protected void loadFailStat(int code, String msg) {
        // Stored as "code-message": code -1 with "time out" gives "-1-time out". Outside a group,
        // this string is what onAdFailed receives.
        failMessage = code + "-" + msg;
        LogUtils.logi(AD_LOG_TAG, "load fail " + getSourceType() + " " + positionId + " " + failMessage);
        ErrorReporter.report(mStatisticsAdBean, code, msg);
    }

    protected void showFailStat(String msg) {
        LogUtils.logi(AD_LOG_TAG, "show fail " + getSourceType() + " " + positionId + " " + msg);
        // Show failures are reported with code -2; load failures default to -1.
        ErrorReporter.report(mStatisticsAdBean, -2, msg);
    }

    public String getFailMessage() {
        return failMessage;
    }

    protected void debugToast(String msg) {
        if (AdCoreConfig.isDebug() && context != null) {
            // Posted to the main handler so it works when called from a background callback, and
            // shown only when AdCoreConfig reports debug and a context exists.
            handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    protected String makeRewardCallbackUserid() {
        return AdCoreConfig.getUserId();
    }

    protected String makeRewardCallbackExtraData() {
        // org.json's put drops a key whose value is null, so a missing sessionId or sceneAdId is
        // left out of the string instead of failing.
        JSONObject extra = new JSONObject();
        try {
            extra.put("prdId", AdCoreConfig.getProductId());
            extra.put("adPosId", sceneAdId);
            extra.put("sessionId", sessionId);
        } catch (JSONException e) {
            LogUtils.loge(AD_LOG_TAG, e);
        }
        return extra.toString();
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return mStatisticsAdBean;
    }

    public AdInfo getAdInfo() {
        // Builds a fresh snapshot on each call. App name and package come from the stat bean, and
        // the icon URL is included only when native data exists.
        AdInfo adInfo = new AdInfo();
        adInfo.setEcpm(getEcpm());
        adInfo.setAdCodeId(positionId);
        adInfo.setAdSourceType(getAdSourceType());
        adInfo.setAdAppName(mStatisticsAdBean.getAdAppName());
        adInfo.setAdAppPackageName(mStatisticsAdBean.getAdAppPackageName());
        if (nativeAdData != null) {
            adInfo.setAdAppIconUrl(nativeAdData.getIconUrl());
        }
        return adInfo;
    }

    // ---------------------------------------------------------------- 配置

    public AdSource getSource() {
        return source;
    }

    private String getSourceType() {
        return source != null ? source.getSourceType() : null;
    }

    public String getPositionId() {
        return positionId;
    }

    public PositionConfigBean.PositionConfigItem getPositionConfigItem() {
        return positionConfigItem;
    }

    public int getAdType() {
        return positionConfigItem != null ? positionConfigItem.getAdType() : 0;
    }

    public int getPositionType() {
        return positionConfigItem != null ? positionConfigItem.getAdPositionType() : 0;
    }

    public int getPriorityS() {
        return positionConfigItem != null ? positionConfigItem.getPriorityS() : 0;
    }

    public int getWeightL() {
        return positionConfigItem != null ? positionConfigItem.getWeightL() : 0;
    }

    public void setSceneAdRequest(TaggedStringPair sceneAdRequest) {
        this.sceneAdRequest = sceneAdRequest;
    }

    public void setRequestConfigTimeCost(long requestConfigTimeCost) {
        this.requestConfigTimeCost = requestConfigTimeCost;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 加载器所属的 AdWorker：回调转给它的监听
     */
    public void setTargetWorker(AdWorker worker, String sessionId) {
        // Also overwrites sessionId, so the reward extra data carries the session of the latest
        // owner.
        this.targetWorker = worker;
        this.sessionId = sessionId;
    }

    public AdWorker getTargetWorker() {
        return targetWorker;
    }

    void setLoaderGroup(LoaderGroup loaderGroup) {
        this.loaderGroup = loaderGroup;
    }

    void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    public void setNeedRecordShowCount(boolean needRecordShowCount) {
        this.needRecordShowCount = needRecordShowCount;
    }

    // ---------------------------------------------------------------- 缓存

    public void setCacheExpireTime(int minutes) {
        this.cacheExpireTime = minutes;
    }

    /**
     * 缓存有效期，分钟
     */
    public int getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public boolean isHasTransferShow() {
        return hasTransferShow;
    }

    public void addCacheQuoteCount() {
        cacheQuoteCount++;
    }

    public void setVADPosIdRequest() {
        vADPosIdRequest = true;
    }

    public void setHighEcpmPoolCache() {
        highEcpmPoolCache = true;
    }

    public boolean isHighEcpmPoolCache() {
        return highEcpmPoolCache;
    }

    public void setAdCodeSharePoolCache() {
        adCodeSharePoolCache = true;
    }

    public boolean isAdCodeSharePoolCache() {
        return adCodeSharePoolCache;
    }

    /**
     * 放入缓存池的对象：加载器本身，离开分组
     */
    public AdLoader toCache() {
        // Clears the group, so any later loadNext or onLoadSucceed on this instance reports to the
        // target listener instead of the old group. No copy is made.
        loaderGroup = null;
        return this;
    }

    /**
     * 所属 AdWorker 当前要展示的加载器
     */
    public AdLoader getSucceedLoader() {
        return targetWorker != null ? targetWorker.getSucceedLoader() : null;
    }

    public void setImpressionOrder(int impressionOrder) {
        this.impressionOrder = impressionOrder;
    }

    private IAdListener getTargetListener() {
        // The worker comes first, so a cached loader taken by a new AdWorker reports to that
        // worker. The SimpleAdListener fallback means callers never need a null check.
        if (targetWorker != null) {
            return targetWorker.getADListener();
        }
        return targetListener != null ? targetListener : new SimpleAdListener();
    }

    /**
     * 子类拿到的 adListener：加载结果先交给加载器自己（分组决定何时通知 AdWorker），其余回调转给所属 AdWorker
     */
    private final class LoaderListener implements IAdListener2 {

        @Override
        public void onAdLoaded() {
            onLoadSucceed();
        }

        @Override
        public void onAdFailed(String msg) {
            // The message is recorded before loadNext, so getFailMessage and the onAdFailed sent
            // outside a group both carry it.
            loadFailStat(msg);
            loadNext();
        }

        @Override
        public void onAdShowed() {
            if (!mIsNotifyShowEvent) {
                mIsNotifyShowEvent = true;
                AdShowCounter.getInstance().recordShow(AdLoader.this, needRecordShowCount);
            }
            getTargetListener().onAdShowed();
        }

        @Override
        public void onAdClicked() {
            mIsClick = true;
            getTargetListener().onAdClicked();
        }

        @Override
        public void onAdClosed() {
            getTargetListener().onAdClosed();
        }

        @Override
        public void onVideoFinish() {
            getTargetListener().onVideoFinish();
        }

        @Override
        public void onSkippedVideo() {
            getTargetListener().onSkippedVideo();
        }

        @Override
        public void onRewardFinish() {
            getTargetListener().onRewardFinish();
        }

        @Override
        public void onStimulateSuccess() {
            getTargetListener().onStimulateSuccess();
        }

        @Override
        public void onAdShowFailed() {
            getTargetListener().onAdShowFailed();
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            IAdListener listener = getTargetListener();
            // Same fallback as in show: ErrorInfo reaches only IAdListener2 targets.
            if (listener instanceof IAdListener2) {
                ((IAdListener2) listener).onAdShowFailed(errorInfo);
            } else {
                listener.onAdShowFailed();
            }
        }
    }
}
