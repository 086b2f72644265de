/*
 * Builds, from one position's config, the chain of ad loaders that an AdWorker runs for a single
 * request. createLoaderStratifyGroup is the entry point. It first turns each bid config into a
 * loader and gathers those that can calculate eCPM into one head group. It then turns each
 * ordinary config into a loader and groups consecutive configs of equal priority into linked chain
 * nodes. Every candidate goes through createAdLoader, which picks a loader via createLoader and
 * drops unusable ones, and through AdLimitChecker, whose limits come from GlobalConfigManager and
 * whose counts come from AdShowCounter.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import core.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.CustomAdLoaderFactory;
import com.obraren.sceneadsdk.ErrorReporter;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.MissingAdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.base.common.model.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.IdGenerator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds only static methods and keeps no state between calls, so each call builds a fresh set of
 * loaders, heads and nodes.
 */
public class AdLoaderFactory {


    /**
     * Creates and fully configures a loader for one config item. It returns null when the item's
     * platform has no registered source (reported as 501) or when only a FallbackAdLoader can
     * serve it (reported as 502), so callers only have to skip nulls.
     */
    private static AdLoader createAdLoader(String sessionId, Context context,
                                           PositionConfigBean.PositionConfigItem configItem,
                                           IAdListener2 listener, AdWorkerParams params,
                                           TaggedStringPair sceneAdRequest,
                                           long requestConfigTimeCost, String mPosition,
                                           AdWorker adWorker, int cacheExpireTime) {

        String adPlatform = configItem.getAdPlatform();
        // The lookup is keyed by the config's platform string, and a null result means no source
        // is registered for that platform.
        AdSource source = SourceManager.getInstance().getAdSource(adPlatform);

        AdLoader loader;
        if (source != null) {
            loader = createLoader(context, source, configItem, listener, params, mPosition);
            // Session, timing and cache values are set before the fallback check below, so the
            // statistics bean sent with a 502 report already carries the session id.
            loader.setSceneAdRequest(sceneAdRequest);
            loader.setRequestConfigTimeCost(requestConfigTimeCost);
            loader.setTargetWorker(adWorker, sessionId);
            loader.setSessionId(sessionId);
            loader.setCacheExpireTime(cacheExpireTime);
            loader.getStatisticsAdBean().setSessionId(sessionId);

            // createLoader never returns null and falls back to FallbackAdLoader instead, so this
            // type check is how a source that no factory supports is detected.
            if (loader instanceof FallbackAdLoader) {
                ErrorReporter.report(loader.getStatisticsAdBean(), 502, StringDecoder.decode(""));
                return null;
            }
            return loader;
        } else {
            // A MissingAdSource and a FallbackAdLoader are built here only to get a statistics
            // bean for the 501 report; the loader itself is thrown away.
            LogUtils.loge(null, StringDecoder.decode("") + adPlatform);
            source = new MissingAdSource(adPlatform);
            loader = new FallbackAdLoader(context, source, configItem, listener, params, mPosition);
            ErrorReporter.report(loader.getStatisticsAdBean(), 501, StringDecoder.decode(""));
            return null;
        }
    }


    /**
     * Tries three providers in a fixed order: the custom factory, then AdComponentLoaderFactory,
     * then a FallbackAdLoader. A custom loader therefore wins over a component loader for the same
     * source, and the result is never null.
     */
    public static AdLoader createLoader(Context context, AdSource source,
                                        PositionConfigBean.PositionConfigItem configItem,
                                        IAdListener listener, AdWorkerParams params, String mPosition) {
        final AdLoader loader = CustomAdLoaderFactory.createCustomLoader(context, source, configItem, listener, params, mPosition);
        if (loader != null) {
            return loader;
        }

        // Reached only when the custom factory declines the source by returning null.
        AdLoader adLoader = AdComponentLoaderFactory.createLoader(context, source, configItem, listener, params, mPosition);
        if (adLoader != null) {
            return adLoader;
        }
        return new FallbackAdLoader(context, source, configItem, listener, params, mPosition);
    }

    /**
     * Walks the loader list of whichever head exists, checking the normal head first. It copies
     * the shared target id and sequence id onto every loader whose source type equals a fixed
     * value, so bid loaders get the same pair as the matching ordinary loaders. Nothing happens
     * when both heads are null.
     */
    private static void linkTargetIds(NormalChainHead normalHead, ChainHead preloadHead,
                                      String targetCSJPrimeId, int randomCsjSeqId, String position) {
        LogUtils.logd(null, StringDecoder.decode("") + position + StringDecoder.decode("") + randomCsjSeqId + StringDecoder.decode("") + targetCSJPrimeId);
        AdLoader loader = null;
        if (normalHead != null){
            loader = normalHead.firstLoader;
        }else if (preloadHead != null){
            loader = preloadHead.firstLoader;
        }
        // Loaders in a group form a singly linked list through getNextLoader. A loader without a
        // source yields a null type and is left unchanged.
        while (loader != null){
            String sourceType = loader.getSource() != null ? loader.getSource().getSourceType() : null;
            if (StringDecoder.decode("").equals(sourceType)){
                loader.targetCSJPrimeId = targetCSJPrimeId;
                loader.randomCsjSeqId = randomCsjSeqId;
            }

            loader = loader.getNextLoader();
        }

    }

    /**
     * 分层
     */
    public static LoaderGroup createLoaderStratifyGroup(StratifyParams stratifyParams) {
        // Returns the preload or normal head, with the priority chain attached, when any bid
        // loader was accepted. Otherwise it returns the first priority node, which is null when no
        // config yields a usable loader.
        String sessionId = stratifyParams.sessionId;
        boolean preLoad = stratifyParams.preLoad;
        Context context = stratifyParams.context;
        PositionConfigBean mPositionConfig = stratifyParams.positionConfig;

        AdWorker adWorker = stratifyParams.adWorker;
        String mPosition = adWorker.getPosition();
        IAdListener2 listener = adWorker.getADListener();
        AdWorkerParams params = adWorker.getParams();

        TaggedStringPair sceneAdRequest = stratifyParams.sceneAdRequest;
        long requestConfigTimeCost = stratifyParams.requestConfigTimeCost;
        //loader组链表头
        NormalChainHead normalHead = null;
        // At most one of the two heads becomes non-null in a call, chosen by preLoad; both stay
        // null when no bid loader is accepted.
        PreloadChainHead preloadHead = null;

        ChainNode firstNode = null;
        // Holds the priority of the node being filled; starting at -1 makes the first config whose
        // priority differs from -1 open a node.
        int priority = -1;


        // One sequence id is drawn per call and shared by every loader that receives
        // targetCSJPrimeId, both in the second loop and in linkTargetIds.
        int randomCsjSeqId = IdGenerator.next();
        LogUtils.logd(null, StringDecoder.decode("") + mPosition + StringDecoder.decode("") + randomCsjSeqId);
        // Set from the ad id of the first ordinary config whose platform matches a fixed value,
        // and stays null if no config matches.
        String targetCSJPrimeId = null;

        int adPositionType = mPositionConfig.getAdPositionType();
        GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
        // The global item for this position type supplies the cache expiry passed to every loader
        // and the wait time given to every head and node.
        GlobalConfigBean.GlobalConfigItem globalConfigItem = globalConfigManager.getGlobalConfigItem(adPositionType);

        int cacheExpireTime = globalConfigItem.cacheExpireTime;
        int waitTime = globalConfigItem.stratifyWaitTime;

        ArrayList<PositionConfigBean.PositionConfigItem> biddingConfigList = mPositionConfig.getBidConfigs();
        // Bid configs join a single head group with priority 0. A config is dropped when its
        // loader is null, it is over a limit, it lacks preload support in preload mode, or its
        // loader cannot calculate eCPM.
        for (PositionConfigBean.PositionConfigItem configItem : biddingConfigList) {
            AdLoader loader = createAdLoader(sessionId, context, configItem, listener, params,
                    sceneAdRequest, requestConfigTimeCost, mPosition, adWorker, cacheExpireTime);
            if (loader == null) {
                String adPlatform = configItem.getAdPlatform();
                LogUtils.loge(null, StringDecoder.decode("") + adPlatform);
                LogUtils.loge(null, adPlatform + StringDecoder.decode(""));
                continue;
            }

            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String currentId = configItem.getAdId();
            LogUtils.logi(StringDecoder.decode(""), currentId);
            // The three limit checks run in the order total, position, platform. The first one
            // that trips marks reason 1, 2 or 3 on the loader's statistics bean and skips the
            // config.
            AdLimitChecker adLimitChecker = new AdLimitChecker();
            //累计已展示条数条数限制
            if (adLimitChecker.isOverTotalLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 1);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }

            //广告位已展示条数限制
            if (adLimitChecker.isOverPositionLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 2);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }

            //广告平台已展示条数限制
            if (adLimitChecker.isOverPlatformLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 3);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }


            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));

            // A bid loader that cannot calculate eCPM is skipped with no report and no marked
            // reason.
            if (loader.isSupportCalculateECPM()) {
                ChainConfig chainConfig = new ChainConfig();
                chainConfig.setAdWorker(adWorker);
                chainConfig.setPriority(0);
                chainConfig.setPosition(mPosition);
                chainConfig.setListener(listener);
                chainConfig.setContext(context);
                chainConfig.setParams(params);
                chainConfig.setStgId(mPositionConfig.getStgId());
                chainConfig.setAdPositionType(adPositionType);
                chainConfig.setSessionId(sessionId);
                if (preLoad) {
                    // In preload mode a loader without preload support is reported with 508 and
                    // dropped. Here the check runs after the limit checks, while the ordinary loop
                    // runs it before them.
                    if (!loader.isSupportPreLoad()) {
                        ErrorReporter.report(loader.getStatisticsAdBean(), 508, StringDecoder.decode(""));
                        LogUtils.loge(null, StringDecoder.decode("") + configItem.getAdPlatform());
                        continue;
                    }
                    // The head is created lazily on the first accepted bid loader, so later
                    // iterations build a ChainConfig that goes unused.
                    if (preloadHead == null) {
                        preloadHead = new PreloadChainHead(chainConfig);
                        preloadHead.setWaitTime(waitTime);
                    }
                    preloadHead.addLoader(loader);
                    // Read after adding, so each loader stores the head's best-waiting value as it
                    // stands once that loader has joined.
                    loader.getStatisticsAdBean().setStratifyBestWaiting(preloadHead.getBestWaiting());
                } else {
                    if (normalHead == null) {
                        normalHead = new NormalChainHead(chainConfig);
                        normalHead.setWaitTime(waitTime);
                    }
                    normalHead.addLoader(loader);
                    loader.getStatisticsAdBean().setStratifyBestWaiting(normalHead.getBestWaiting());
                }
            }
        }

        LoaderGroup currentGroup = null;
        ArrayList<PositionConfigBean.PositionConfigItem> adConfigList = mPositionConfig.getAdConfig();
        // Ordinary configs are taken in list order. Consecutive configs with the same priority
        // share one chain node, and a change of priority appends a new node after the current one.
        for (PositionConfigBean.PositionConfigItem configItem : adConfigList) {
            Double thirdEcpm = configItem.getThirdEcpm();
            // In fill-high-eCPM mode a config is skipped before any loader is made when its
            // third-party eCPM is not above the worker's lowest eCPM. For example, a lowest value
            // of 50 skips configs at 40 or 50 but keeps one at 60. A config with no eCPM, or a
            // worker with no lowest value, is never skipped here.
            if (adWorker.isFillHighEcpmMode()
                    && adWorker.getLowestEcmp() != null
                    && thirdEcpm != null && adWorker.getLowestEcmp() >= thirdEcpm) {
                continue;
            }

            AdLoader loader = createAdLoader(sessionId, context, configItem, listener, params,
                    sceneAdRequest, requestConfigTimeCost, mPosition, adWorker, cacheExpireTime);

            if (loader == null) {
                LogUtils.loge(null, StringDecoder.decode("") + configItem.getAdPlatform());
                continue;
            }

            //取决于广告位是否需要预加载，如果广告位需要预加载时，该接口需要支持预加载
            if (preLoad && !loader.isSupportPreLoad()) {
                // Unlike in the bid loop, a loader without preload support is rejected before the
                // limit checks, so it gets a 508 report even when it would also be over a limit.
                ErrorReporter.report(loader.getStatisticsAdBean(), 508, StringDecoder.decode(""));
                LogUtils.loge(null, StringDecoder.decode("") + configItem.getAdPlatform());
                continue;
            }

            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String currentId = configItem.getAdId();
            LogUtils.logi(StringDecoder.decode(""), currentId);
            AdLimitChecker adLimitChecker = new AdLimitChecker();
            //累计已展示广告条数限制
            if (adLimitChecker.isOverTotalLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 1);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }

            //广告位已展示广告条数限制
            if (adLimitChecker.isOverPositionLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 2);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }

            //广告平台已展示广告条数限制
            if (adLimitChecker.isOverPlatformLimit(configItem)) {
                ErrorReporter.markReason(loader.getStatisticsAdBean(), 3);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                continue;
            }

            // Cleared for every loader, and set true below only when the config has a record key,
            // the position has a real eCPM cap, and the config's eCPM is at or above that cap.
            loader.setNeedRecordShowCount(false);
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String recordShowCountKey = configItem.getRecordShowCountKey();
            if (recordShowCountKey == null) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + recordShowCountKey);

                int ecpmLimit = mPositionConfig.getEcpmLimit();
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + ecpmLimit);

                // Integer.MAX_VALUE means the position has no eCPM cap, so the per-config show
                // count is neither checked nor recorded.
                if (ecpmLimit == Integer.MAX_VALUE) {
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + thirdEcpm);

                    //条件ecpm不为空且 该ecmp >= 分层配置 limit才终止执行
                    if (thirdEcpm != null) {
                        // Only configs at or above the cap are counted and limited. For example,
                        // with cap 30, thirdEcpm 35 and maxShowCount 3, the loader records shows,
                        // and once AdShowCounter holds 3 for the key the config is skipped with
                        // reason 4. A config at 25 is kept without counting.
                        if (thirdEcpm >= ecpmLimit) {
                            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));

                            int maxShowCount = configItem.getMaxShowCount();
                            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + maxShowCount);

                            int alreadyShowCount = AdShowCounter.getInstance().getShowCount(recordShowCountKey);
                            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + alreadyShowCount);

                            loader.setNeedRecordShowCount(true);

                            if (alreadyShowCount >= maxShowCount) {
                                ErrorReporter.markReason(loader.getStatisticsAdBean(), 4);

                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                continue;
                            }
                        } else {
                            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    } else {
                        LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }

            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));

            String adPlatform = configItem.getAdPlatform();
            // For the matching platform, the first config's ad id becomes the shared target id,
            // and that id plus the sequence id are copied to this loader and to every later
            // matching loader.
            if (StringDecoder.decode("").equals(adPlatform)) {
                if (targetCSJPrimeId == null) {
                    targetCSJPrimeId = configItem.getAdId();
                    LogUtils.logd(null, StringDecoder.decode("") + mPosition + StringDecoder.decode("") + randomCsjSeqId + StringDecoder.decode("") + targetCSJPrimeId);
                }
                loader.targetCSJPrimeId = targetCSJPrimeId;
                loader.randomCsjSeqId = randomCsjSeqId;
            }


            int adPrioritys = configItem.getPriorityS();
            // Only a change from the previous config's priority opens a node, and configs are not
            // sorted here. Priorities 1, 1, 2, 1 therefore give three nodes: [1, 1], [2], [1].
            if (priority != adPrioritys) {
                priority = adPrioritys;
                ChainConfig chainConfig = new ChainConfig();
                chainConfig.setAdWorker(adWorker);
                chainConfig.setPriority(priority);
                chainConfig.setPosition(mPosition);
                chainConfig.setListener(listener);
                chainConfig.setContext(context);
                chainConfig.setParams(params);
                chainConfig.setStgId(mPositionConfig.getStgId());
                chainConfig.setSessionId(sessionId);
                chainConfig.setAdPositionType(adPositionType);

                ChainNode newNode;
                if (preLoad) {
                    PreloadChainNode preloadNode = new PreloadChainNode(chainConfig);
                    // Each new node, not just the first, keeps a reference to the head when one
                    // was built by the bid loop.
                    if (preloadHead != null) {
                        preloadNode.setPreviousHead(preloadHead);
                    }
                    preloadNode.setWaitTime(waitTime);
                    newNode = preloadNode;
                } else {
                    newNode = new NormalChainNode(chainConfig);
                    if (normalHead != null) {
                        newNode.setPreviousHead(normalHead);
                    }
                    newNode.setWaitTime(waitTime);
                }
                // the first node starts the chain; later nodes are appended to the current one
                if (firstNode == null) {
                    firstNode = newNode;
                    currentGroup = firstNode;
                } else {
                    // Appending to currentGroup and then advancing it keeps the nodes in the same
                    // order as the config list.
                    currentGroup.setNext(newNode);
                    currentGroup = newNode;
                }
            }

            currentGroup.addLoader(loader);
            // Read after adding, so the stored value is the node's best-waiting value once this
            // loader has joined.
            loader.getStatisticsAdBean().setStratifyBestWaiting(currentGroup.getBestWaiting());
        }

        // Runs after both loops because targetCSJPrimeId is known only once the ordinary configs
        // have been scanned, while the bid loaders were created earlier.
        linkTargetIds(normalHead, preloadHead, targetCSJPrimeId, randomCsjSeqId, mPosition);


        // The head wraps the node chain only when the mode's head exists; otherwise the bare first
        // node is returned.
        if (preLoad) {
            if (preloadHead != null) {
                if (firstNode != null) {
                    preloadHead.setFirstNode(firstNode);
                }
                return preloadHead;
            }
        } else {
            if (normalHead != null) {
                if (firstNode != null) {
                    normalHead.setFirstNode(firstNode);
                }
                return normalHead;
            }
        }

        return firstNode;
    }

    /**
     * Input bundle for createLoaderStratifyGroup. adWorker and positionConfig are dereferenced
     * directly and must be non-null. Position, listener and params are read from adWorker rather
     * than carried here.
     */
    public static final class StratifyParams {
        public Context context;
        public String sessionId;
        public boolean preLoad;
        public PositionConfigBean positionConfig;
        public AdWorker adWorker;
        public TaggedStringPair sceneAdRequest;
        public long requestConfigTimeCost;
    }

    /**
     * Holds no state of its own. Each check compares a show count from AdShowCounter with a limit
     * from the global stratify config and returns false whenever that config or limit is absent or
     * not positive, so missing config never blocks a loader.
     */
    private static final class AdLimitChecker {

        /**
         * Returns true only when the stratify config is enabled, a positive limit exists for the
         * item's position type, and the shown count has reached it. For example, a limit of 5 with
         * 5 shown gives true and 4 shown gives false. One fixed platform value always passes.
         */
        public boolean isOverPositionLimit(PositionConfigBean.PositionConfigItem item) {
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String adPlatform = item.getAdPlatform();
            int adPositionType = item.getAdPositionType();
            if (adPlatform.equals(StringDecoder.decode(""))) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                return false;
            }
            GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
            GlobalConfigBean.StratifyConfig stratifyConfig = globalConfigManager.getStratifyConfig();
            // The limit config is not read below, yet its absence still disables this check.
            if (stratifyConfig == null || stratifyConfig.getLimitConfig() == null) {
                return false;
            }

            if (stratifyConfig.isEnabled()) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                int showCount = AdShowCounter.getInstance().getPositionCount(adPositionType);
                Map<Integer, Integer> positionLimits = stratifyConfig.getPositionLimits();
                if (positionLimits.containsKey(adPositionType)) {
                    Integer positionLimitCount = positionLimits.get(adPositionType);
                    if (positionLimitCount != null) {
                        LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPositionType + StringDecoder.decode("") + positionLimitCount);
                        LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPositionType + StringDecoder.decode("") + showCount);
                        if (positionLimitCount > 0) {
                            if (showCount >= positionLimitCount) {
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                                return true;
                            } else {
                                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPositionType + StringDecoder.decode(""));
                            }
                        }
                    }
                } else {
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPositionType + StringDecoder.decode(""));
                }
            } else {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return false;
        }

        /**
         * Compares the total shown count, minus the count of one fixed platform, with the positive
         * total limit. For example, a total of 12 with 2 for that platform gives 10, which trips a
         * limit of 10 but not one of 11.
         */
        public boolean isOverTotalLimit(PositionConfigBean.PositionConfigItem item) {
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String adPlatform = item.getAdPlatform();
            if (adPlatform.equals(StringDecoder.decode(""))) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                return false;
            }
            GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
            GlobalConfigBean.StratifyConfig stratifyConfig = globalConfigManager.getStratifyConfig();
            if (stratifyConfig == null) {
                return false;
            }
            GlobalConfigBean.StratifyConfig.LimitConfig limitConfig = stratifyConfig.getLimitConfig();
            if (limitConfig == null) {
                return false;
            }
            int totalLimit = limitConfig.totalLimit;
            if (totalLimit > 0) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + totalLimit);
                int totalRequestCount = AdShowCounter.getInstance().getTotalCount();
                // the count of one platform is left out of the total
                int adWorkerPlatformCount = AdShowCounter.getInstance().getPlatformCount(StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + totalRequestCount);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adWorkerPlatformCount);
                int count = totalRequestCount - adWorkerPlatformCount;
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + count);
                if (count >= totalLimit) {
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                    return true;
                }
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return false;
        }

        /**
         * Maps the item's platform to one of four per-platform limit fields. Any other platform
         * keeps -1, which the check below treats as no limit.
         */
        public boolean isOverPlatformLimit(PositionConfigBean.PositionConfigItem item) {
            LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            String adPlatform = item.getAdPlatform();
            GlobalConfigManager globalConfigManager = GlobalConfigManager.getInstance();
            GlobalConfigBean.StratifyConfig stratifyConfig = globalConfigManager.getStratifyConfig();
            if (stratifyConfig == null) {
                return false;
            }
            GlobalConfigBean.StratifyConfig.LimitConfig limitConfig = stratifyConfig.getLimitConfig();
            if (limitConfig == null) {
                return false;
            }
            int platformLimit = -1;
            // Switches on the string's hashCode, and the equals test inside each case makes sure a
            // different string with the same hash does not pick up another platform's limit.
            switch (adPlatform.hashCode()) {
                case 67034: {
                    if (adPlatform.equals(StringDecoder.decode(""))) {
                        platformLimit = limitConfig.platformLimitA;
                    }
                    break;
                }
                case 70423: {
                    if (adPlatform.equals(StringDecoder.decode(""))) {
                        platformLimit = limitConfig.platformLimitB;
                    }
                    break;
                }
                case 93498907: {
                    if (adPlatform.equals(StringDecoder.decode(""))) {
                        platformLimit = limitConfig.platformLimitD;
                    }
                    break;
                }
                case 1202078029: {
                    if (adPlatform.equals(StringDecoder.decode(""))) {
                        platformLimit = limitConfig.platformLimitC;
                    }
                    break;
                }
                default:
                    break;
            }
            // Trips once the platform's shown count reaches its limit; for example, a limit of 4
            // with 4 shown returns true and 3 shown returns false.
            if (platformLimit > 0) {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPlatform + StringDecoder.decode("") + platformLimit);
                int hasShowCount = AdShowCounter.getInstance().getPlatformCount(adPlatform);
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + hasShowCount);
                if (hasShowCount >= platformLimit) {
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPlatform + StringDecoder.decode(""));
                    LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
                    return true;
                }
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode("") + adPlatform + StringDecoder.decode(""));
            } else {
                LogUtils.logi(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return false;
        }
    }
}
