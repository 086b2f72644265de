/*
 * Loads and shows ads for one position. startLoad tries the per-position pool first (normal mode
 * only), then fetches the position config and tries the shared pools, and otherwise builds a
 * LoaderGroup through AdLoaderFactory, passing this worker so the chain reports back through
 * onChainFinished. The load mode decides what happens to successful loaders: a winner kept for
 * show, or everything sent to a pool. Results reach the caller's listener through a
 * ForwardingAdListener, and destroy blocks any callback still pending.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.data.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.ForwardingAdListener;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoaderFactory;
import com.obraren.sceneadsdk.adcore.ad.loader.LoaderGroup;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.BaseLoaderPool;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.CachedLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.EcpmPool;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.IdGenerator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个广告位的加载与展示：取广告位配置，建分层加载链，加载、缓存、展示，把回调交给调用者的 IAdListener
 */
public class AdWorker {

    private static final String TAG = "AdWorker";

    /**
     * normal and vad_pos_id_request both count as normal in isNormalMode; the other modes are
     * preloads.
     */
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_PUSH_CACHE = "push_cache";
    private static final String MODE_FILL_HIGH_ECPM_POOL = "fill_high_ecpm_pool";
    private static final String MODE_FILL_VAD_POS_ID_CACHE = "fill_vad_pos_id_cache";
    private static final String MODE_VAD_POS_ID_REQUEST = "vad_pos_id_request";

    private final Context context;
    private final TaggedStringPair sceneAdRequest;
    private final String position;
    private final AdWorkerParams params;
    private final IAdListener2 workerListener;
    /**
     * Main-looper handler: delayed high-ecpm loads and cache-hit callbacks run on the main thread,
     * and destroy clears them all.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String loadMode = MODE_NORMAL;
    /**
     * New for each load, and handed to the factory and to any pooled loader this worker takes
     * over.
     */
    private String sessionId;
    private PositionConfigBean positionConfig;
    private LoaderGroup loaderGroup;
    /**
     * The loader that show uses; null until a load succeeds in a mode that keeps a winner.
     */
    private AdLoader succeedLoader;
    /**
     * True when succeedLoader came from a pool; destroy uses it to leave an unshown pooled loader
     * alive.
     */
    private boolean cacheMode;
    private boolean destroyed;
    private boolean loadVAdPosIdHostRequest;
    /**
     * Lowest ecpm in the high pool when a fill starts; null when that pool is empty.
     */
    private Double lowestEcmp;
    /**
     * Minutes; 0 or less keeps each loader's own expire time.
     */
    private long highEcpmLifeTime;
    /**
     * Grows across loads and is never cleared, one line per message.
     */
    private final StringBuilder debugMessage = new StringBuilder();
    /**
     * Keyed by the caller's key; null keys are ignored below because ConcurrentHashMap rejects
     * them.
     */
    private final Map<String, Integer> unitRequestNum = new ConcurrentHashMap<>();
    private final Map<String, String> unitRequestType = new ConcurrentHashMap<>();
    private final Map<String, Integer> adLoadedSuccessCount = new ConcurrentHashMap<>();

    public AdWorker(Context context, TaggedStringPair sceneAdRequest, AdWorkerParams params, IAdListener listener) {
        this.context = context;
        this.sceneAdRequest = sceneAdRequest;
        // The position is the request's tag; a null request leaves it null.
        this.position = sceneAdRequest != null ? sceneAdRequest.getTag() : null;
        this.params = params;
        this.workerListener = new ForwardingAdListener(listener, null);
    }

    // ---------------------------------------------------------------- 加载

    /**
     * 加载广告：先看缓存池，再按广告位配置分层加载
     */
    public void load() {
        startLoad(MODE_NORMAL);
    }

    /**
     * 加载广告放进普通缓存池，供之后同一广告位的 AdWorker 使用
     */
    public void loadPushCache() {
        startLoad(MODE_PUSH_CACHE);
    }

    /**
     * 同 loadPushCache，出错时不抛出
     */
    public void loadPushCacheSafe() {
        try {
            loadPushCache();
        } catch (Exception e) {
            LogUtils.loge(TAG, e);
        }
    }

    /**
     * 延时 delayTime 毫秒后加载广告放进高价缓存池，只加载比池中最低 ecpm 高的代码位；
     * highEcpmLifeTime 大于0时为缓存有效期（分钟）
     */
    public void loadFillHighEcpmPool(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmConfigItem,
                                     long delayTime, long highEcpmLifeTime) {
        this.highEcpmLifeTime = highEcpmLifeTime;
        // Negative delays are clamped to 0; the load runs later on the main thread, and a destroy
        // before then cancels it.
        handler.postDelayed(() -> startLoad(MODE_FILL_HIGH_ECPM_POOL), Math.max(0L, delayTime));
    }

    /**
     * 加载广告放进虚拟广告位的缓存
     */
    public void loadFillVADPosIdCache() {
        startLoad(MODE_FILL_VAD_POS_ID_CACHE);
    }

    /**
     * 用已加载好的加载器（虚拟广告位缓存里的）作为本广告位的广告
     */
    public void loadVAdPosIdRequest(AdLoader loader) {
        if (destroyed) {
            return;
        }
        // Skips the config fetch, so positionConfig stays as an earlier load left it and
        // getAdPositionType may return 0.
        loadMode = MODE_VAD_POS_ID_REQUEST;
        sessionId = IdGenerator.nextId();
        if (!useCachedLoader(loader)) {
            fail("no loader for virtual position");
        }
    }

    public void setLoadVAdPosIdHostRequest() {
        loadVAdPosIdHostRequest = true;
    }

    private void startLoad(String mode) {
        if (destroyed) {
            return;
        }
        loadMode = mode;
        sessionId = IdGenerator.nextId();
        // Cleared so a reused worker never shows the previous load's ad.
        succeedLoader = null;
        cacheMode = false;
        appendDebugMessage("load " + position + " mode " + mode);
        // Only normal mode checks the per-position pool, and does so before any config request;
        // preload modes always load fresh.
        if (isNormalMode() && useCachedLoader(BaseLoaderPool.getNormalPool().fetchLoader(getNormalCacheKey()))) {
            return;
        }
        // Start of the config request, so its duration reaches the loaders as
        // requestConfigTimeCost.
        final long startTime = SystemClock.elapsedRealtime();
        PositionConfigController.getInstance(context).loadPositionConfig(AdCoreConfig.getProductId(), position,
                new IPositionConfigListener() {
                    @Override
                    public void onGetConfigSuccess(PositionConfigBean config) {
                        // The config can arrive after destroy; nothing more happens then.
                        if (destroyed) {
                            return;
                        }
                        positionConfig = config;
                        // The shared pools are keyed by position type, which only the config
                        // gives, hence this second check after the fetch.
                        if (isNormalMode() && useCachedLoader(pollSharedPools())) {
                            return;
                        }
                        loadByConfig(SystemClock.elapsedRealtime() - startTime);
                    }

                    @Override
                    public void onGetConfigFail(int code, String message) {
                        if (!destroyed) {
                            fail(code + "-" + message);
                        }
                    }
                });
    }

    private void loadByConfig(long requestConfigTimeCost) {
        if (isFillHighEcpmPoolMode()) {
            // Read before the loaders are built, so they can compare against it through
            // getLowestEcmp.
            lowestEcmp = findLowestEcpm(BaseLoaderPool.getEcpmPool().getLoaderSet(getHighEcpmPoolCacheKey()));
        }
        AdLoaderFactory.StratifyParams stratifyParams = new AdLoaderFactory.StratifyParams();
        stratifyParams.context = context;
        stratifyParams.sessionId = sessionId;
        // True for push cache and both fill modes.
        stratifyParams.preLoad = !isNormalMode();
        stratifyParams.positionConfig = positionConfig;
        stratifyParams.adWorker = this;
        stratifyParams.sceneAdRequest = sceneAdRequest;
        stratifyParams.requestConfigTimeCost = requestConfigTimeCost;
        loaderGroup = AdLoaderFactory.createLoaderStratifyGroup(stratifyParams);
        // No loaders built means the load fails at once with the position in the message.
        if (loaderGroup == null) {
            fail("no ad loader for position " + position);
            return;
        }
        appendDebugMessage("groups " + loaderGroup.getGroupCount());
        loaderGroup.load();
    }

    /**
     * 高价池、广告位类型共享池里同类型的广告
     */
    private AdLoader pollSharedPools() {
        // The high pool is polled first and the ad-code pool second, both by position type: type 3
        // looks under "3" in each.
        AdLoader loader = BaseLoaderPool.getEcpmPool().pollEcpmLoader(getHighEcpmPoolCacheKey());
        if (loader == null) {
            loader = BaseLoaderPool.getAdCodePool().getLoader(String.valueOf(getAdPositionType()));
        }
        return loader;
    }

    private boolean useCachedLoader(AdLoader loader) {
        if (loader == null) {
            return false;
        }
        // Rebinds the pooled loader to this worker and session before it becomes the one to show.
        loader.setTargetWorker(this, sessionId);
        succeedLoader = loader;
        cacheMode = true;
        appendDebugMessage("from cache " + loader.getPositionId());
        // 和新加载一样在主线程的下一轮回调，调用方 load() 之后的代码先执行
        handler.post(() -> {
            if (!destroyed) {
                workerListener.onAdLoaded();
            }
        });
        return true;
    }

    private static Double findLowestEcpm(Set<CachedLoader> cacheSet) {
        Double lowest = null;
        if (cacheSet != null) {
            for (CachedLoader cachedLoader : cacheSet) {
                double ecpm = cachedLoader.loader.getEcpm();
                // Example: ecpms 5.0, 2.5 and 8.0 give 2.5; a null or empty set gives null.
                if (lowest == null || ecpm < lowest) {
                    lowest = ecpm;
                }
            }
        }
        return lowest;
    }

    /**
     * 加载链的结果：winner 为空时全部失败
     */
    public void onChainFinished(AdLoader winner) {
        if (destroyed) {
            return;
        }
        if (winner == null) {
            fail(collectFailMessage());
            return;
        }
        List<AdLoader> succeed = loaderGroup.getAllSucceedLoaders();
        // Normal: the winner is kept for show and the other successes go to the pool through
        // cacheLoader.
        if (isNormalMode()) {
            succeedLoader = winner;
            for (AdLoader loader : succeed) {
                if (loader != winner) {
                    cacheLoader(loader);
                }
            }
        } else if (isFillHighEcpmPoolMode()) {
            // High-ecpm fill: every success, winner included, goes into a fresh pool that is
            // merged into the shared one; succeedLoader stays null, so isReady is false
            // afterwards.
            EcpmPool filled = BaseLoaderPool.newEcpmPool(position);
            for (AdLoader loader : succeed) {
                if (highEcpmLifeTime > 0) {
                    // Lifetime in minutes, narrowed to int.
                    loader.setCacheExpireTime((int) highEcpmLifeTime);
                }
                filled.cacheEcpmLoader(getHighEcpmPoolCacheKey(), loader);
            }
            BaseLoaderPool.getEcpmPool().mergeLoaderSet(getHighEcpmPoolCacheKey(), filled);
        } else {
            // Push-cache and VAd fills pool every success; succeedLoader was cleared in startLoad,
            // so none is skipped.
            for (AdLoader loader : succeed) {
                cacheLoader(loader);
            }
        }
        appendDebugMessage("loaded " + winner.getPositionId() + " ecpm " + winner.getEcpm());
        // Called in every mode, so preload callers also get onAdLoaded.
        workerListener.onAdLoaded();
    }

    /**
     * 没有被选中展示的成功加载器放进缓存池
     */
    public void cacheLoader(AdLoader loader) {
        // The loader chosen for show is never pooled.
        if (loader == null || loader == succeedLoader) {
            return;
        }
        if (isFillHighEcpmPoolMode()) {
            BaseLoaderPool.getEcpmPool().cacheEcpmLoader(getHighEcpmPoolCacheKey(), loader);
        } else {
            // The key comes from getCacheKey: the position, or the virtual position id in the VAd
            // cases.
            BaseLoaderPool.getNormalPool().storeLoader(getCacheKey(), loader);
        }
    }

    private String collectFailMessage() {
        StringBuilder message = new StringBuilder();
        LoaderGroup group = loaderGroup;
        // Walks every group in the chain through getNext; two failures give for example
        // "p1:timeout;p2:no fill".
        while (group != null) {
            for (AdLoader loader : group.getLoaders()) {
                if (loader.getFailMessage() != null) {
                    if (message.length() > 0) {
                        message.append(';');
                    }
                    message.append(loader.getPositionId()).append(':').append(loader.getFailMessage());
                }
            }
            group = group.getNext();
        }
        return message.length() > 0 ? message.toString() : "all ad loaders failed";
    }

    private void fail(String message) {
        appendDebugMessage("fail " + message);
        LogUtils.logi(TAG, position + " load fail: " + message);
        workerListener.onAdFailed(message);
    }

    // ---------------------------------------------------------------- 展示

    public void show(Activity activity) {
        // -1 is passed on as the orientation when the caller gives none.
        show(activity, -1);
    }

    public void show(Activity activity, int orientation) {
        if (!isReady()) {
            LogUtils.logi(TAG, position + " show without a loaded ad");
            // Reports error code -1 through the listener instead of throwing.
            workerListener.onAdShowFailed(new ErrorInfo(-1, "ad not ready"));
            return;
        }
        succeedLoader.show(activity);
    }

    public boolean isReady() {
        // isHasTransferShow makes each loaded ad showable once; after a show the worker stays not
        // ready until a new load.
        return !destroyed && succeedLoader != null && !succeedLoader.isHasTransferShow();
    }

    /**
     * 关闭：移除容器里的广告视图
     */
    public void close() {
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (container != null) {
            // Removes every child of the banner container, not only the ad view.
            container.removeAllViews();
        }
    }

    public void destroy() {
        destroyed = true;
        // Cancels pending delayed fills and pending cache-hit onAdLoaded posts.
        handler.removeCallbacksAndMessages(null);
        if (loaderGroup != null) {
            loaderGroup.destroy();
        }
        // 从缓存池取来而未展示的加载器仍在池中，留给其他 AdWorker
        if (succeedLoader != null && (!cacheMode || succeedLoader.isHasTransferShow())) {
            // A freshly loaded winner is destroyed whether or not it was shown.
            succeedLoader.destroy();
        }
    }

    public boolean isDestroy() {
        return destroyed;
    }

    // ---------------------------------------------------------------- 状态

    public String getPosition() {
        return position;
    }

    public IAdListener2 getADListener() {
        return workerListener;
    }

    public AdWorkerParams getParams() {
        return params;
    }

    public AdLoader getSucceedLoader() {
        return succeedLoader;
    }

    public AdInfo getAdInfo() {
        return succeedLoader != null ? succeedLoader.getAdInfo() : null;
    }

    public AdSource getAdSource() {
        return succeedLoader != null ? succeedLoader.getSource() : null;
    }

    public int getAdPositionType() {
        // 0 until a config arrives.
        return positionConfig != null ? positionConfig.getAdPositionType() : 0;
    }

    public String getVAdPosId() {
        return positionConfig != null ? positionConfig.getVAdPosId() : null;
    }

    public int getAdLoaderStratifyGroupCount() {
        return loaderGroup != null ? loaderGroup.getGroupCount() : 0;
    }

    public boolean allAdLoaderLoadError() {
        return loaderGroup == null || loaderGroup.isAllLoadError();
    }

    public boolean isSupportNativeRender() {
        return params != null && params.getBannerContainer() != null;
    }

    /**
     * 本广告位在普通缓存池的 key
     */
    public String getNormalCacheKey() {
        return position;
    }

    /**
     * 高价池与共享池按广告位类型分
     */
    public String getHighEcpmPoolCacheKey() {
        return String.valueOf(getAdPositionType());
    }

    /**
     * 当前加载方式放入缓存时用的 key
     */
    public String getCacheKey() {
        // Precedence: the virtual id when filling the VAd cache or flagged as a host request and
        // the config has one, then the position type for a high fill, else the position. A VAd
        // fill with no vAdPosId falls back to the position.
        if ((isFillVAdPosIdCacheMode() || isLoadVAdPosIdHostRequest()) && getVAdPosId() != null) {
            return getVAdPosId();
        }
        if (isFillHighEcpmPoolMode()) {
            return getHighEcpmPoolCacheKey();
        }
        return getNormalCacheKey();
    }

    public Double getLowestEcmp() {
        return lowestEcmp;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public boolean isNormalMode() {
        // VAd requests count as normal, so their winner is kept for show.
        return MODE_NORMAL.equals(loadMode) || MODE_VAD_POS_ID_REQUEST.equals(loadMode);
    }

    public boolean isCacheMode() {
        return cacheMode;
    }

    public boolean isPushCacheMode() {
        return MODE_PUSH_CACHE.equals(loadMode);
    }

    public boolean isFillHighEcpmMode() {
        // Same test as isFillHighEcpmPoolMode.
        return isFillHighEcpmPoolMode();
    }

    public boolean isFillHighEcpmPoolMode() {
        return MODE_FILL_HIGH_ECPM_POOL.equals(loadMode);
    }

    public boolean isFillVAdPosIdCacheMode() {
        return MODE_FILL_VAD_POS_ID_CACHE.equals(loadMode);
    }

    public boolean isVAdPosIdRequestMode() {
        return MODE_VAD_POS_ID_REQUEST.equals(loadMode);
    }

    public boolean isLoadVAdPosIdHostRequest() {
        return loadVAdPosIdHostRequest;
    }

    // ---------------------------------------------------------------- 统计与调试

    public void updateAdPath(StringPair adPath) {
        if (sceneAdRequest != null && adPath != null) {
            // sceneAdRequest is the same object handed to the factory, so the copied path is seen
            // there too.
            sceneAdRequest.copyFrom(adPath);
        }
    }

    public void trackMGet() {
        LogUtils.logi(TAG, position + " get, ready " + isReady());
    }

    public void trackMPrepare() {
        LogUtils.logi(TAG, position + " prepare, mode " + loadMode);
    }

    public void addUnitRequestNum(String key) {
        if (key == null) {
            return;
        }
        unitRequestNum.put(key, getUnitRequestNum(key) + 1);
        // Records the mode of the latest request under this key, replacing any earlier one.
        unitRequestType.put(key, loadMode);
    }

    public int getUnitRequestNum(String key) {
        Integer num = key != null ? unitRequestNum.get(key) : null;
        return num != null ? num : 0;
    }

    public String getUnitRequestType(String key) {
        return key != null ? unitRequestType.get(key) : null;
    }

    public void addAdLoadedSuccessCount(String key) {
        if (key == null) {
            return;
        }
        Integer count = adLoadedSuccessCount.get(key);
        // The count starts at 1 on the first success for a key.
        adLoadedSuccessCount.put(key, (count != null ? count : 0) + 1);
    }

    public void uploadAdUnitRequestEvent(String key) {
        Integer success = key != null ? adLoadedSuccessCount.get(key) : null;
        // Only logs the counts; no state changes.
        LogUtils.logi(TAG, position + " unit " + key + " requests " + getUnitRequestNum(key)
                + " type " + getUnitRequestType(key) + " loaded " + (success != null ? success : 0));
    }

    public String appendDebugMessage(String message) {
        if (message != null) {
            if (debugMessage.length() > 0) {
                debugMessage.append('\n');
            }
            debugMessage.append(message);
        }
        // Returns the whole log, also when message is null and nothing was added.
        return debugMessage.toString();
    }

    public String getDebugMessage() {
        return debugMessage.toString();
    }
}
