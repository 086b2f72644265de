/*
 * Persists ad configuration and show-count snapshots in MMKV as fastjson strings and reads them
 * back. Per-position configs live in their own store keyed by position id. Global, SDK, high-ecpm,
 * ad-source-id and show-count data share a second store under fixed keys, and the string map sits
 * in a third. Most readers report exceptions through ErrorReporter with the raw text, then return
 * null or, for show counts, a fresh object. Writers drop failures silently, and show counts are
 * written through async wrappers that serialize on an AsyncTaskRunner task.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import obfuscation.strings.decoder.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.ErrorReporter;
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdSourceIDConfig;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.SdkConfigBean;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.ErrorLogBean;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.base.utils.thread.AsyncTaskRunner;
import com.obraren.sceneadsdk.adsource.config.manager.KeyDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 *     @desc : 缓存到MMKV里面的配置数据
 * </pre>
 */
public class PositionConfigStore {
    /**
     * cacheStoreId serves as both the store id and the key for the global config, and
     * sourceMapStoreId does the same for the string map.
     */
    private static final String positionStoreId = StringDecoder.decode("");
    private static final String cacheStoreId = StringDecoder.decode("");
    private static final String sdkConfigKey = StringDecoder.decode("");
    private static final String sourceMapStoreId = StringDecoder.decode("");
    private static final String adSourceIdsKey = StringDecoder.decode("");
    private static final String highEcpmConfigKey = StringDecoder.decode("");
    private static final String positionShowCountsKey = StringDecoder.decode("");
    private static final String typeShowCountsKey = StringDecoder.decode("");
    private static final String sourceShowCountsKey = StringDecoder.decode("");

    /**
     * 获取代码位配置
     *
     * @param adPositionId 广告位id
     * @return PositionConfigBean
     */
    public static PositionConfigBean getPositionConfig(final String adPositionId) {
        // configStr is declared outside the try so the error log can carry the raw text that
        // failed to parse.
        String configStr = null;
        PositionConfigBean bean = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(positionStoreId);
            configStr = mmkv.decodeString(adPositionId, null);
            // A missing entry returns null without a report. A parse failure also ends in null,
            // but it is logged.
            if (configStr == null) {
                return null;
            }
            bean = JSON.parseObject(configStr, PositionConfigBean.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.positionId = adPositionId;
            log.rawData = configStr;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        // Only beans actually read from this store get the local-cache flag; a failed parse leaves
        // nothing to flag.
        if (bean != null) {
            bean.setLocalCacheConfig(true);
        }
        return bean;
    }

    /**
     * 获取代码位展示次数
     *
     * @return 代码位展示次数
     */
    @NonNull
    public static PositionShowCounts getPositionShowCounts() {
        String positionShowCountsString = null;
        PositionShowCounts positionShowCounts = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            positionShowCountsString = mmkv.decodeString(positionShowCountsKey);
            // An empty or absent string skips parsing entirely and falls through to the
            // fresh-object branch below.
            if (!TextUtils.isEmpty(positionShowCountsString)) {
                positionShowCounts = JSON.parseObject(positionShowCountsString, PositionShowCounts.class);
            }
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = positionShowCountsString;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        // The result is never null: a missing, empty or unparsable record yields a new counter
        // stamped with the current wall-clock time.
        if (positionShowCounts == null) {
            positionShowCounts = new PositionShowCounts();
            positionShowCounts.creationTime = System.currentTimeMillis();
            positionShowCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        // A stored record whose JSON lacks the map still parses, so the map is back-filled
        // separately here.
        if (positionShowCounts.adPositionCurrentShowCountMap == null) {
            positionShowCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        return positionShowCounts;
    }

    /**
     * 获取广告类型展示次数
     *
     * @return 广告类型展示次数
     */
    public static TypeShowCounts getTypeShowCounts() {
        String typeShowCountsString = null;
        TypeShowCounts result = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            typeShowCountsString = mmkv.decodeString(typeShowCountsKey);
            // Unlike getPositionShowCounts, there is no empty check first. Any exception from
            // parsing is reported, and the fallback below still applies.
            result = JSON.parseObject(typeShowCountsString, TypeShowCounts.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = typeShowCountsString;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        if (result == null) {
            result = new TypeShowCounts();
            result.creationTime = System.currentTimeMillis();
            result.todayTypeShowCountMap = new ConcurrentHashMap<>();
            result.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            result.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        // Each map is back-filled on its own, so a record missing any one of them still returns
        // three non-null maps.
        if (result.todayTypeShowCountMap == null) {
            result.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (result.totalTypeShowCountMap == null) {
            result.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (result.todayTypeShowCountMapExcludeBingomobi == null) {
            result.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        return result;
    }

    /**
     * 获取广告来源展示次数
     *
     * @return 广告来源展示次数
     */
    public static SourceShowCounts getSourceShowCounts() {
        String sourceShowCountsString = null;
        SourceShowCounts sourceShowCounts = null;
        try {
            MMKV cache = MMKVUtils.mmkvWithID(cacheStoreId);
            sourceShowCountsString = cache.decodeString(sourceShowCountsKey);
            sourceShowCounts = JSON.parseObject(sourceShowCountsString, SourceShowCounts.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = sourceShowCountsString;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        // Same fallback pattern: a new record with creationTime set to now and an empty source
        // map.
        if (sourceShowCounts == null) {
            sourceShowCounts = new SourceShowCounts();
            sourceShowCounts.creationTime = System.currentTimeMillis();
            sourceShowCounts.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        if (sourceShowCounts.todaySourcesShowCountMap == null) {
            sourceShowCounts.todaySourcesShowCountMap = new ConcurrentHashMap<>();
        }
        return sourceShowCounts;
    }

    /**
     * 获取全局配置
     *
     * @return GlobalConfigBean
     */
    public static GlobalConfigBean getGlobalConfig() {
        GlobalConfigBean config = null;
        String jsonStr = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            // The global config is read from cacheStoreId under the key cacheStoreId itself. The
            // result may be null, so callers must handle that.
            jsonStr = mmkv.decodeString(cacheStoreId, null);
            config = JSON.parseObject(jsonStr, GlobalConfigBean.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = jsonStr;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        return config;
    }

    /**
     * 获取SDK配置
     *
     * @return SdkConfigBean
     */
    public static SdkConfigBean getSdkConfig() {
        SdkConfigBean config = null;
        String jsonStr = null;
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            // The result may be null when nothing parses or parsing throws. A thrown exception is
            // reported with the raw string.
            jsonStr = mmkv.decodeString(sdkConfigKey, null);
            config = JSON.parseObject(jsonStr, SdkConfigBean.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = jsonStr;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        return config;
    }

    /**
     * 保存高ecpm配置
     *
     * @param config 高ecpm配置
     */
    public static void saveHighEcpmConfig(HighEcpmPositionConfigBean config) {
        // Any exception, including a serialization failure, is dropped without a report, so a
        // failed save only shows up as stale data on the next read.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            String configJson = JSON.toJSONString(config);
            mmkv.encode(highEcpmConfigKey, configJson);
        } catch (Exception ex) {
            // ignore
        }

    }

    /**
     * 获取高ecpm配置信息
     *
     * @return config
     */
    public static HighEcpmPositionConfigBean getHighEcpmConfig() {
        HighEcpmPositionConfigBean config = null;
        String jsonString = null;
        try {
            // The result is null when parsing yields nothing or throws. Only a thrown exception is
            // reported.
            jsonString = MMKVUtils.mmkvWithID(cacheStoreId)
                    .decodeString(highEcpmConfigKey, null);
            config = JSON.parseObject(jsonString, HighEcpmPositionConfigBean.class);
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = jsonString;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        return config;
    }

    /**
     * 保存代码位配置
     *
     * @param adPositionId 广告位id
     * @param data         代码位配置数据
     */
    public static void savePositionConfig(String adPositionId, PositionConfigBean data) {
        // Configs are stored per position id, so getPositionConfig can read one position without
        // touching the others. A later save for the same id replaces the earlier JSON.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(positionStoreId);
            final String jsonStr = JSON.toJSONString(data);
            mmkv.encode(adPositionId, jsonStr);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 保存代码位展示次数
     *
     * @param data 代码位展示次数数据
     */
    private static void saveAdPositionShowCounts(PositionShowCounts data) {
        // This is private and only reached through asyncSaveAdPositionShowCounts. The two savers
        // below follow the same pattern.
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            mmkv.encode(positionShowCountsKey, JSON.toJSONString(data));
        } catch (Exception e) {
            // ignore e
        }
    }

    /**
     * 保存广告类型展示次数
     *
     * @param data 广告类型展示次数数据
     */
    private static void saveTypeShowCounts(TypeShowCounts data) {
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            mmkv.encode(typeShowCountsKey, JSON.toJSONString(data));
        } catch (Exception e) {
            // ignore e
        }
    }

    /**
     * 保存广告来源展示次数
     *
     * @param data 广告来源展示次数数据
     */
    private static void saveSourceShowCounts(SourceShowCounts data) {
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            mmkv.encode(sourceShowCountsKey, JSON.toJSONString(data));
        } catch (Exception e) {
            // ignore e
        }
    }

    /**
     * 保存全局配置信息
     *
     * @param globalConfig 全局配置信息
     */
    public static void saveGlobalConfig(GlobalConfigBean globalConfig) {
        // Null or config-less input is ignored, so an empty config never overwrites the last
        // stored global config.
        if (globalConfig == null) {
            return;
        }
        if (globalConfig.configs == null || globalConfig.configs.isEmpty()) {
            return;
        }
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            mmkv.encode(cacheStoreId, JSON.toJSONString(globalConfig));
        } catch (Exception e) {
            // ignore e
        }
    }

    /**
     * 缓存SDK配置信息
     *
     * @param config SDK配置信息
     */
    public static void saveSdkConfig(SdkConfigBean config) {
        // A null config is ignored, which keeps any previously stored SDK config.
        if (config == null) {
            return;
        }
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            mmkv.encode(sdkConfigKey, JSON.toJSONString(config));
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 保存字符串映射
     *
     * @param adSourceIdConfigs 字符串映射
     */
    public static void saveStringMap(Map<String, String> adSourceIdConfigs) {
        // The whole map replaces the previously stored one; entries are not merged.
        try {
            MMKV cache = MMKVUtils.mmkvWithID(sourceMapStoreId);
            cache.encode(sourceMapStoreId, JSON.toJSONString(adSourceIdConfigs));
        } catch (Exception e) {
            // ignore e
        }
    }

    /**
     * 获取字符串映射
     *
     * @return 字符串映射
     */
    public static Map<String, String> getStringMap() {
        String adSourceIdConfigsString = null;
        HashMap<String, String> adSourceIdConfigs = null;
        try {
            adSourceIdConfigsString = MMKVUtils.mmkvWithID(sourceMapStoreId)
                    .decodeString(sourceMapStoreId, null);
            // The TypeReference keeps the generic String-to-String type, so fastjson builds a
            // HashMap of strings rather than an untyped JSON object.
            adSourceIdConfigs = JSON.parseObject(adSourceIdConfigsString,
                    new TypeReference<HashMap<String, String>>() {
                    });
        } catch (Exception ex) {
            ErrorLogBean log = new ErrorLogBean();
            log.rawData = adSourceIdConfigsString;
            log.message = StringDecoder.decode("");
            ErrorReporter.report(log);
        }
        // The result may be null when nothing parses or parsing threw.
        return adSourceIdConfigs;
    }

    /**
     * 异步保存广告位展示次数
     *
     * @param data 广告位展示次数数据
     */
    public static void asyncSaveAdPositionShowCounts(PositionShowCounts data) {
        // data is captured by reference and serialized only when the task runs. Changes made to it
        // after this call but before execution end up in the stored JSON.
        AsyncTaskRunner.execute(() -> {
            saveAdPositionShowCounts(data);
        });
    }

    /**
     * 异步保存广告类型展示次数
     *
     * @param data 广告类型展示次数数据
     */
    public static void asyncSaveTypeShowCounts(TypeShowCounts data) {
        // Serialization is deferred in the same way as in asyncSaveAdPositionShowCounts.
        AsyncTaskRunner.execute(() -> {
            saveTypeShowCounts(data);
        });
    }

    /**
     * 异步保存广告来源展示次数
     *
     * @param data 广告来源展示次数数据
     */
    public static void asyncSaveSourceShowCounts(SourceShowCounts data) {
        // Serialization is deferred in the same way as in asyncSaveAdPositionShowCounts.
        AsyncTaskRunner.execute(() -> {
            saveSourceShowCounts(data);
        });
    }

    /**
     * 保存联盟id配置信息
     *
     * @param adSourceIdsJson 联盟id配置信息json字符串
     */
    public static void saveAdSourceIds(String adSourceIdsJson) {
        // Empty input is ignored, so a blank string cannot erase stored ids.
        if (TextUtils.isEmpty(adSourceIdsJson)) {
            return;
        }
        try {
            MMKV mmkv = MMKVUtils.mmkvWithID(cacheStoreId);
            // The decrypted text is what gets stored, so getAdSourceIdConfigs parses it as plain
            // JSON without decrypting again. If decryption throws, nothing is written.
            String decryptedString = KeyDecryptor.decrypt(adSourceIdsJson);
            mmkv.encode(adSourceIdsKey, decryptedString);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 获取联盟id配置信息
     *
     * @return 联盟id配置信息
     */
    public static Map<String, AdSourceIDConfig> getAdSourceIdConfigs() {
        // The map is created up front, so the method never returns null. A parse failure is
        // swallowed and yields an empty map.
        HashMap<String, AdSourceIDConfig> map = new HashMap<>();
        try {
            MMKV cache = MMKVUtils.mmkvWithID(cacheStoreId);
            String configString = cache.decodeString(adSourceIdsKey);
            // 解析联盟id配置
            List<AdSourceIDConfig> list = JSON.parseArray(configString, AdSourceIDConfig.class);
            if (list != null) {
                // 按平台名（转大写）分类存储
                for (AdSourceIDConfig adSourceIDConfig : list) {
                    String platform = adSourceIDConfig.platform;
                    if (platform != null) {
                        // Keys are upper-cased, so platform names that differ only in case
                        // collapse to one entry and the later list item wins. Configs without a
                        // platform are dropped.
                        map.put(platform.toUpperCase(), adSourceIDConfig);
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }
        return map;
    }

    /**
     * 代码位展示次数
     */
    public static class PositionShowCounts {
        /**
         * The JSONField names pin the stored JSON keys, so renaming these Java fields would not
         * break records already in MMKV.
         */
        @JSONField(name = "creationTime")
        public long creationTime;
        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap;
    }

    /**
     * 广告类型展示次数
     */
    public static class TypeShowCounts {
        @JSONField(name = "creationTime")
        public long creationTime;

        /**
         * The three maps are serialized together in one record, and getTypeShowCounts back-fills
         * whichever one is missing.
         */
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi;
        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;
        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;
    }

    /**
     * 广告来源展示次数
     */
    public static class SourceShowCounts {
        @JSONField(name = "creationTime")
        public long creationTime;
        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> todaySourcesShowCountMap;
    }
}
