/*
 * Dispatch table for ad networks: each Component pairs a source constructor with a loader creator,
 * and both static entry points walk COMPONENTS in array order and stop at the first hit.
 * tryCreateAdSource builds a source from each row until one's type matches, discarding earlier
 * ones and skipping rows whose constructor returns null. createLoader offers the source and slot
 * config to each creator. The first two rows' creators return null unless the source is their own
 * class, while the last two pass the source straight to their factories.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 各广告联盟组件的入口：创建联盟的广告源（SourceManager 用），把广告源交给联盟的加载器工厂创建加载器。
 * <p>
 * 每个联盟在 {@link #COMPONENTS} 里占一行：它的广告源构造器与加载器工厂。两者都按顺序询问：
 * 广告源取第一个 getSourceType() 与所给类型相同的；加载器取第一个不返回 null 的工厂
 * （工厂自己检查广告源类型与广告类型，不认识的返回 null）。
 */
public final class AdComponentLoaderFactory {

    /**
     * 联盟的加载器工厂，与各联盟已有工厂的 createLoader 同形
     */
    public interface LoaderCreator {
        AdLoader create(Context context, AdSource source, PositionConfigBean.PositionConfigItem configItem,
                        IAdListener listener, AdWorkerParams params, String position);
    }

    /**
     * 联盟的广告源构造器
     */
    public interface SourceCreator {
        AdSource create();
    }

    private static final class Component {
        final SourceCreator source;
        final LoaderCreator loaders;

        Component(SourceCreator source, LoaderCreator loaders) {
            this.source = source;
            this.loaders = loaders;
        }
    }

    /**
     * 每个联盟一行：new Component(广告源::new, 加载器工厂::createLoader)
     */
    private static final Component[] COMPONENTS = {
            new Component(com.obraren.sceneadsdk.kuaishoucore.KuaishouSource::createIfConfigured, (c, s, i, l, p, pos) -> s instanceof com.obraren.sceneadsdk.kuaishoucore.KuaishouSource ? com.obraren.sceneadsdk.kuaishoucore.factory.KuaishouLoaderFactory.create(c, s, i, l, p, pos) : null),
            new Component(com.obraren.sceneadsdk.baiducore.BaiduSource::createIfConfigured, (c, s, i, l, p, pos) -> s instanceof com.obraren.sceneadsdk.baiducore.BaiduSource ? com.obraren.sceneadsdk.baiducore.source.loader.factory.BaiduLoaderFactory.createLoader(c, s, i, l, p, pos) : null),
            new Component(com.obraren.sceneadsdk.csjcore.CSJSource::createIfConfigured, com.obraren.sceneadsdk.toutiao.CsjLoaderFactory::createLoader),
            new Component(com.obraren.sceneadsdk.gdtcore.GDTSource::new, com.obraren.sceneadsdk.gdtad.AdLoaderFactory::createLoader),
    };

    private AdComponentLoaderFactory() {
    }

    /**
     * 创建类型为 type 的广告源，没有这个类型的联盟时返回 null
     */
    public static AdSource tryCreateAdSource(String type) {
        for (Component component : COMPONENTS) {
            // A new source object is built on every call for each row tried, including rows that
            // do not match; asking for the third row's type builds up to three sources.
            AdSource source = component.source.create();
            if (source != null && TextUtils.equals(type, source.getSourceType())) {
                return source;
            }
        }
        return null;
    }

    /**
     * 按广告源与代码位配置创建加载器，没有联盟认识时返回 null
     */
    public static AdLoader createLoader(Context context, AdSource source,
                                        PositionConfigBean.PositionConfigItem configItem,
                                        IAdListener listener, AdWorkerParams params, String position) {
        // Row order sets priority: if two creators would both accept a source, the earlier row
        // wins.
        for (Component component : COMPONENTS) {
            AdLoader loader = component.loaders.create(context, source, configItem, listener, params, position);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }
}
