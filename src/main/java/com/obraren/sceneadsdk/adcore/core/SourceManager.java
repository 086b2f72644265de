/*
 * Keeps one process-wide registry of ad sources, built from the SceneAdParams given to
 * buildInstance and later topped up from dynamic configs and after plugin loads. During
 * construction each platform is tried with its parameters. A platform gets a map entry only when
 * none of its parameters is empty, and that entry may be a MissingAdSource placeholder. Names that
 * load are recorded upper-cased in initializedSources, which checkDynamicIds uses to skip them;
 * reInitSourceAfterPluginLoaded instead retries names whose entry is absent, missing or disabled.
 * preload initialises the listed sources once, when attribution is pending.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.text.TextUtils;

import codec.helper.text.StringDecoder;

import com.obraren.sceneadsdk.adcore.ad.loader.AdComponentLoaderFactory;
import com.obraren.sceneadsdk.adcore.ad.loader.AdReflectVersionUtils;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.DisabledAdSource;
import com.obraren.sceneadsdk.adcore.ad.source.MissingAdSource;
import com.obraren.sceneadsdk.adcore.ad.source.LocalAdSource;
import com.obraren.sceneadsdk.base.services.ITuiaAdService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivator;
import com.obraren.sceneadsdk.adsource.config.manager.AdSourceConfigManager;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceManager {
    private static final String logTag = StringDecoder.decode("");

    /**
     * Maps a source name to a class built by reflection in registerSourceByClass; checkDynamicIds
     * uses its keys to pick that path over the loader factory.
     */
    private static final Map<String, Class<? extends AdSource>> sourceClasses = new HashMap<>();

    /**
     * Set once by buildInstance; getInstance throws until then.
     */
    private static SourceManager instance;

    /**
     * 参数配置
     */
    private SceneAdParams params;

    /**
     * 广告源列表
     */
    private Map<String, AdSource> adSources;

    /**
     * 初始化成功的源
     */
    private Set<String> initializedSources;

    /**
     * Sources that preload initialises eagerly; each is looked up in adSources, so a name with no
     * entry is skipped.
     */
    private final String[] preloadSourceNames = {
            StringDecoder.decode(""),
    };

    /**
     * Set after the first preload pass so later calls return at once.
     */
    private boolean preloaded = false;

    /**
     * 等待初始化的广告源集合
     */
    private List<String> pendingSourceNames;

    /**
     * The first caller's params win; later calls ignore their argument and return the existing
     * instance.
     */
    public static SourceManager buildInstance(SceneAdParams params) {
        if (instance == null) {
            synchronized (SourceManager.class) {
                if (instance == null) {
                    instance = new SourceManager(params);
                }
            }
        }
        return instance;
    }

    private SourceManager(SceneAdParams params) {
        this.params = params;
        this.initializedSources = new HashSet<>();
        // initSources reads params and writes into initializedSources, so both must be assigned
        // before this call.
        initSources();
    }

    /**
     * 按动态配置的广告源ID，对尚未初始化成功的广告源进行初始化
     */
    public void checkDynamicIds() {
        Map<String, AdSourceIDConfig> configMaps = AdSourceConfigManager.getInstance().getConfigs();
        Set<String> sourceNames = configMaps.keySet();
        for (String sourceName : sourceNames) {
            AdSourceIDConfig config = configMaps.get(sourceName);
            // initializedSources holds upper-cased names, while the config key is compared as it
            // stands.
            if (!initializedSources.contains(sourceName) && config != null) {
                // Only non-empty appId, appKey and appSecret are kept, in that order; e.g. appId
                // "a", empty appKey, appSecret "s" gives ["a","s"]. Because empties are dropped,
                // the later hasEmptyKey check fails only when all three are empty and the array
                // has length zero.
                List<String> ids = new ArrayList<>();
                if (!TextUtils.isEmpty(config.appId)) {
                    ids.add(config.appId);
                }
                if (!TextUtils.isEmpty(config.appKey)) {
                    ids.add(config.appKey);
                }
                if (!TextUtils.isEmpty(config.appSecret)) {
                    ids.add(config.appSecret);
                }
                String[] idsFromConfig = ids.toArray(new String[0]);
                if (AdCoreConfig.isDebug()) {
                    String message = StringDecoder.decode("") + sourceName + " " + config.toString();
                    LogUtils.logd(StringDecoder.decode(""), message);

                    message = StringDecoder.decode("") + sourceName + " " + Arrays.toString(idsFromConfig);
                    LogUtils.logd(StringDecoder.decode(""), message);
                }

                // The membership test uses the config key, but registration below is done with
                // config.platform.
                if (sourceClasses.containsKey(sourceName)) {
                    LogUtils.logd(StringDecoder.decode(""), StringDecoder.decode(""));
                    registerSourceByClass(config.platform, idsFromConfig);

                } else {
                    LogUtils.logd(StringDecoder.decode(""), StringDecoder.decode(""));
                    addSourceIfAvailable(config.platform, idsFromConfig);
                }
            } else {
                String message = StringDecoder.decode("") + sourceName + StringDecoder.decode("");
                LogUtils.logd(StringDecoder.decode(""), message);
            }
        }
    }

    /**
     * 注册广告源，如果广告源配置了对应主参数，则通过反射创建广告源，并添加到广告源列表里
     * 否则不创建广告源
     *
     * @param sourceType 广告源类型
     * @param mainParams 广告源主参数（必传，广告源其他参数不传）
     */
    private void registerSourceByClass(String sourceType, String... mainParams) {
        // With no class registered for the type this throws IllegalArgumentException, so callers
        // must check sourceClasses first.
        Class<? extends AdSource> adSourceClass = sourceClasses.get(sourceType);
        if (adSourceClass == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Reflective creation needs an accessible no-arg constructor; on failure the error is
        // printed and logged, and nothing is stored.
        if (!hasEmptyKey(mainParams)) {
            AdSource adSource = null;
            try {
                adSource = adSourceClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logw(null, adSourceClass.getSimpleName() + StringDecoder.decode(""));
            }

            if (adSource != null) {
                // The entry is keyed by the instance's own getSourceType, while initializedSources
                // records the passed sourceType upper-cased.
                adSources.put(adSource.getSourceType(), adSource);
                initializedSources.add(sourceType.toUpperCase());
                LogUtils.logi(null, StringDecoder.decode("") + adSource.getClass().getSimpleName());
            }
        } else {
            LogUtils.logw(null, StringDecoder.decode("") + adSourceClass.getSimpleName() + StringDecoder.decode(""));
        }
    }

    /**
     * 在adComponent中添加一个adSource，当adSource配置成功时
     * 1、添加到adSources中，2、添加到store列表中
     *
     * @param store      需要存储的列表
     * @param type       adSource对应key
     * @param idOrKeys   adSource对应的加载参数
     */
    private void addSourceIfConfigured(List<String> store, String type, String... idOrKeys) {
        // The type goes into store only when the source loaded and passed the version check, so
        // the list sent to statistics names only working sources.
        boolean ready = addSourceIfAvailable(type, idOrKeys);
        if (ready) {
            store.add(type);
        }
    }

    /**
     * 生成AdSource，只有当该广告源配置了参数时，才会生成对应广告数据源，不配置则不会生成
     *
     * @param type     广告源
     * @param idOrKeys 广告源对应参数
     * @return 如果生成的广告源已经准备好了，则返回true，否则返回false
     */
    private boolean addSourceIfAvailable(String type, String... idOrKeys) {
        boolean ready = false;
        // Any null or empty parameter skips the platform entirely: no map entry and false; e.g. a
        // two-parameter platform with its key set but its secret empty is not added.
        if (!hasEmptyKey(idOrKeys)) {
            // loadSource stores an entry even when it is a MissingAdSource, so getAdSource can
            // return a placeholder for a platform whose classes are absent.
            ready = loadSource(type);
            if (ready) {
                ready = checkReflectVersion(type);
            }
            if (ready) {
                initializedSources.add(type.toUpperCase());
            }

        }
        return ready;
    }

    private boolean loadSource(String type) {
        AdSource adSource = generateTargetAdSource(type);
        // Replaces any earlier entry for the same type.
        adSources.put(type, adSource);
        // False only when the factory could not create the source and a placeholder was stored.
        return !(adSource instanceof MissingAdSource);
    }

    /**
     * 检测反射版本
     *
     * @param type 类型
     */
    private boolean checkReflectVersion(String type) {
        // Only in debug builds does this throw, when the version recorded for the source is lower
        // than the one read at runtime; otherwise the result is always true.
        if (AdCoreConfig.isDebug()) {
            AdReflectVersionUtils.VersionInfo adReflectVersionInfo = AdReflectVersionUtils.reflectVersionInfoByAdSource(type);
            AdReflectVersionUtils.VersionInfo realVersionInfo = AdReflectVersionUtils.getVersionInfo(type);
            if (adReflectVersionInfo != null && adReflectVersionInfo.getVersionCode() < realVersionInfo.getVersionCode()) {
                throw new RuntimeException(StringDecoder.decode("")+ type + StringDecoder.decode("") + realVersionInfo.getVersionName());
            }
        }
        return true;
    }

    /**
     * 是否有未配置的属性
     *
     * @param datas 待检测数据
     * @return true: 有空
     */
    private boolean hasEmptyKey(String... datas) {
        // Null or zero-length input counts as empty, so a call with no parameters never registers
        // a source.
        if (datas == null || datas.length == 0) {
            return true;
        }
        for (String data : datas) {
            if (TextUtils.isEmpty(data)) {
                return true;
            }
        }
        return false;
    }



    private void initSources() {
        // Reuses and clears the map so a repeat call starts from an empty registry.
        if (adSources == null) {
            adSources = new HashMap<>();
        } else {
            adSources.clear();
        }

        try {
            // This source is added straight from the service, bypassing hasEmptyKey and the loader
            // factory; any exception is printed and construction carries on.
            if (!TextUtils.isEmpty(params.getTuiaAppKey())) {
                Object object = ServiceLocator.getService(ITuiaAdService.class)
                        .generateTuiaFoxAdSource();
                if (object instanceof AdSource) {
                    AdSource tuiaAdSource = (AdSource) object;
                    adSources.put(tuiaAdSource.getSourceType(), tuiaAdSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collects the types that loaded, for the statistics call at the end.
        List<String> addedSources = new ArrayList<>();
        // Each call pairs a platform name with the parameters it needs; platforms given two
        // getters need both non-empty.
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getGdtAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getCsjAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getCsjMediationAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getMobvistaAppId(), params.getMobvistaAppKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getTongWanAppKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getAdTalkAppKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getKuaiShouAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getSigmobAppId(),params.getSigmobAppKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getPlbAppKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getVloveplayerAppId(), params.getVloveplayerApiKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getHongYiAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getMercuryMediaId(), params.getMercuryMediaKey());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getOneWayAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getTuiaAppKey());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getBaiduAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getWangMaiAppKey(), params.getWangMaiApptoken());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getKleinAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getMustangAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getInmobiAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getBingomobiAppId());
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getIqiyiAppId());
        // The parameter here is a decoded constant rather than a params getter, so it does not
        // come from the host's params.
        addSourceIfConfigured(addedSources, StringDecoder.decode(""), StringDecoder.decode(""));

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getUmAppKey(), params.getUmAppSecret());

        //本地兜底广告源
        createAndRegisterSource(StringDecoder.decode(""), LocalAdSource.class);

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getMobTechAppKey(), params.getMobTechAppSecret());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getOppoAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), params.getVivoAppId());

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), StringDecoder.decode(""));

        addSourceIfConfigured(addedSources, StringDecoder.decode(""), StringDecoder.decode(""));

        // Reports the loaded types once every platform has been tried.
        StatisticsManager.getIns(AdCoreConfig.getApplication()).doAdComponentContainStatistics(addedSources);
        // Preloading during construction happens only when attribution is pending.
        if (isAttributionPending()) {
            preload();
        }
    }

    /**
     * Instantiates by reflection without the parameter check or loader factory; a failure is
     * printed and leaves no entry. The map key is the instance's getSourceType, while key is
     * recorded upper-cased.
     */
    private void createAndRegisterSource(String key, Class<? extends AdSource> sourceClass) {
        AdSource source = null;
        try {
            source = sourceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source != null) {
            adSources.put(source.getSourceType(), source);
            initializedSources.add(key.toUpperCase());
        }
    }

    private boolean isAttributionPending() {

        // Without global params nothing counts as pending, so no preload runs.
        if (AdCoreConfig.getParams() == null){
            return false;
        }

        // With inner attribution on, pending means the device activator does not report a nature
        // user; otherwise pending unless forceNatureUser is set, e.g. inner attribution off and
        // force false gives true.
        if (AdCoreConfig.getParams().isEnableInnerAttribution()){
            return !DeviceActivator.getInstance().isNatureUser();
        }else{
            return !AdCoreConfig.getParams().isForceNatureUser();
        }
    }

    /**
     * Must follow buildInstance, or a RuntimeException is thrown.
     */
    public static SourceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        return instance;
    }

    /**
     * 通过AdSourceType生成对应AdSource，无法创建时返回MissingAdSource
     *
     * @param type 广告源类型
     * @return 广告源类型对应的广告源
     */
    public AdSource generateTargetAdSource(String type) {
        // A null from the factory is replaced by a MissingAdSource, so this never returns null;
        // callers detect failure with instanceof.
        AdSource adSource = AdComponentLoaderFactory.tryCreateAdSource(type);

        if (adSource != null) {
            String message = StringDecoder.decode("") + type;
            LogUtils.logi(StringDecoder.decode(""), message);
        } else {
            String message = StringDecoder.decode("") + type
                    + StringDecoder.decode("") + type + StringDecoder.decode("")
                    + type + StringDecoder.decode("");
            LogUtils.loge(StringDecoder.decode(""), message);
            adSource = new MissingAdSource(type);
        }

        return adSource;
    }

    public AdSource getAdSource(String sourceType) {
        // Null for a type never stored, and possibly a MissingAdSource placeholder.
        return adSources.get(sourceType);
    }

    /**
     * 获取广告源的列表
     *
     * @return 广告源列表
     */
    public List<AdSource> getAdSourceList() {
        // Returns a new list, so adding to or removing from it leaves the registry unchanged.
        return new ArrayList<>(adSources.values());
    }

    /**
     * 个性化推荐开关
     *
     * @param enable true：开启， false：关闭
     */
    public void personalEnable(boolean enable) {
        if (adSources == null) {
            LogUtils.logw(null, StringDecoder.decode(""));
            return;
        }

        // Applies the switch to every stored source, including placeholders.
        Collection<AdSource> sources = adSources.values();
        for (AdSource source : sources) {
            source.personalEnable(enable);
        }
    }

    /**
     * 预加载常用广告源SDK
     */
    public void preload() {
        if (preloaded) {
            return;
        }

        for (String sourceName : preloadSourceNames) {
            AdSource adSource = getAdSource(sourceName);
            // Skips names with no entry and sources already ready; the second isReady check inside
            // the lock lets only one caller run init on a source.
            if (adSource != null && !adSource.isReady()) {
                synchronized (sourceName) {
                    if (!adSource.isReady()) {
                        adSource.init(AdCoreConfig.getApplication(), AdCoreConfig.getParams());
                    }
                }
            }
        }
        // Set even when some names were skipped, so later calls do not retry them.
        preloaded = true;
    }

    /**
     * 外部插件加载后，重新初始化等待中的广告源
     *
     * @param pendingNames 等待初始化的广告源
     */
    public void reInitSourceAfterPluginLoaded(List<String> pendingNames) {
        // Replaces any earlier pending list with the one passed in.
        this.pendingSourceNames = pendingNames;
        LogUtils.logw(null, StringDecoder.decode("") + Arrays.toString(pendingSourceNames.toArray()));
        initPendingSources();
    }

    /**
     * 初始化待初始化广告源
     */
    private void initPendingSources() {
        // A null or empty list does nothing.
        if (pendingSourceNames == null || pendingSourceNames.size() <= 0) {
            return;
        }
        for (String source : pendingSourceNames) {
            LogUtils.logi(logTag, StringDecoder.decode("") + source);

            AdSource existSource = getAdSource(source);
            // Only absent, missing or disabled entries are retried; any other entry is only
            // logged.
            if (existSource == null || (existSource instanceof MissingAdSource)||(existSource instanceof DisabledAdSource)) {

                // IDs come from params first, then from the dynamic config under the upper-cased
                // name; e.g. params has none and a config exists, so config.toList() is used.
                List<String> sourceIds = params.getKeysByAdSource(source);
                if (sourceIds == null || sourceIds.size() == 0) {
                    AdSourceIDConfig config = AdSourceConfigManager.getInstance().getConfigs().get(source.toUpperCase());
                    if (config != null) {
                        sourceIds = config.toList();
                    }else{
                        sourceIds=null;
                    }
                }

                // Unlike addSourceIfAvailable, this only needs a non-empty ID list, does not check
                // each value, and skips checkReflectVersion.
                if (sourceIds != null && sourceIds.size() > 0) {
                    boolean result = loadSource(source);
                    if (result) {
                        initializedSources.add(source.toUpperCase());
                        LogUtils.logi(logTag, StringDecoder.decode("") + source + StringDecoder.decode(""));

                    } else {
                        LogUtils.logw(logTag, StringDecoder.decode("") + source + StringDecoder.decode(""));
                    }
                } else {
                    LogUtils.loge(logTag, StringDecoder.decode("") + source + StringDecoder.decode(""));
                }

            } else if (TextUtils.isEmpty(source)) {
                // Reached only for an empty name whose entry exists and is neither missing nor
                // disabled.
                LogUtils.loge(logTag, StringDecoder.decode(""));

            } else {
                LogUtils.logw(logTag, StringDecoder.decode("") + source + StringDecoder.decode(""));
            }
        }
    }
}
