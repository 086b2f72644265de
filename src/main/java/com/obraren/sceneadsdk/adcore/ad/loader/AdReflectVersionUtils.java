/*
 * Maps ad-source keys to AdVersion entries and reports a version code and name for each key.
 * getVersionInfo returns the target values that AdVersion declares and never returns null.
 * reflectVersionInfoByAdSource loads the build-config class that AdVersion names, reads two static
 * fields from it and caches each attempt per key. Both methods depend on adVersionBySourceKey,
 * which the static block fills once.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import codec.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdReflectVersionUtils {

    /**
     * Names of the static fields that reflectVersionInfoByAdSource reads from the build-config
     * class.
     */
    public static final String versionCodeFieldName = StringDecoder.decode("");
    public static final String versionNameFieldName = StringDecoder.decode("");


    //各广告源与对应版本的关系
    public static final Map<String, AdVersion> adVersionBySourceKey = new HashMap<>();

    static {
        // Filled once at class load and read by both lookups below. A key absent from this map
        // gives getVersionInfo its empty result and makes reflectVersionInfoByAdSource return
        // null.
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.CSJ);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.GDT);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.KuaiShou);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.MOBVISTA);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.AdTalk);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.BAIDU);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.HongYi);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.OneWay);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Plb);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Sigmob);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.TongWan);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Tuia);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.TuiaFox);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Vloveplay);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.WangMai);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.YiXuan);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.MUSTANG);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.CSJMediation);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.TopOn);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Bingomobi);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Inmobi);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.MobTech);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.Qiooh);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.OPPO);
        adVersionBySourceKey.put(StringDecoder.decode(""), AdVersion.VIVO);
    }

    /**
     * 获取版本信息
     *
     * @param sourceKey 渠道标识
     * @return 不会为null
     */
    @NonNull
    public static VersionInfo getVersionInfo(String sourceKey) {
        VersionInfo versionInfo = new VersionInfo();
        AdVersion adVersion = adVersionBySourceKey.get(sourceKey);
        // For an unknown key the result keeps Java defaults: version code 0 and name null.
        if (adVersion == null) {
            return versionInfo;
        }
        versionInfo.mVersionCode = adVersion.getTargetCode();
        versionInfo.mVersionName = adVersion.getTargetName();
        return versionInfo;
    }

    //反射得到的版本信息缓存
    public static final Map<String, VersionInfo> versionInfoCacheBySourceKey = new HashMap<>();

    /**
     * 通过反射获取广告版本信息在渠道包中的值
     *
     * @param sourceKey 渠道标识
     * @return VersionInfo
     */
    public static VersionInfo reflectVersionInfoByAdSource(String sourceKey) {
        AdVersion adVersion = adVersionBySourceKey.get(sourceKey);
        if (adVersion == null) {
            return null;
        }
        // The cache is checked only after the AdVersion lookup, so unknown keys are never cached.
        // A hit returns the stored object, including one stored by a failed attempt.
        if (versionInfoCacheBySourceKey.containsKey(sourceKey)) {
            return versionInfoCacheBySourceKey.get(sourceKey);
        }
        String buildConfigName = adVersion.getBuildConfigName();
        // An empty class name returns null without caching, so the same key goes through this
        // check again on every call.
        if (TextUtils.isEmpty(buildConfigName)) {
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        try {
            Class<?> buildClazz = Class.forName(buildConfigName);
            Field versionCode = buildClazz.getDeclaredField(versionCodeFieldName);
            Field versionName = buildClazz.getDeclaredField(versionNameFieldName);
            versionCode.setAccessible(true);
            versionName.setAccessible(true);
            // get(null) reads static fields; the setAccessible calls above let it read non-public
            // ones.
            Object versionCodeValue = versionCode.get(null);
            Object versionNameValue = versionName.get(null);
            // The cast unboxes an Integer. A field of another type throws ClassCastException,
            // which the catch below handles the same way as a missing class or field.
            versionInfo.mVersionCode = (int) versionCodeValue;
            versionInfo.mVersionName = (String) versionNameValue;
            return versionInfo;
        } catch (Exception e) {
            // A failed read leaves the entry with Integer.MAX_VALUE as its code and a null name.
            versionInfo.mVersionCode = Integer.MAX_VALUE;
            LogUtils.loge(StringDecoder.decode(""), StringDecoder.decode("") + sourceKey + StringDecoder.decode("") + e.getMessage());
        } finally {
            // Runs on success and on failure alike, so reflection is tried at most once for each
            // key that has a non-empty class name.
            versionInfoCacheBySourceKey.put(sourceKey, versionInfo);
        }
        // Reached only when the try block threw.
        return null;
    }


    /**
     * Plain holder with public fields; the getters return those fields unchanged.
     */
    public final static class VersionInfo {
        public int mVersionCode;
        public String mVersionName;

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }
    }

}
