/*
 * Checks how BaseLoaderPool's pools store and hand out loaded AdLoaders. The normal pool returns
 * the unexpired loader and drops the expired one, and removing its last loader removes the key.
 * With the ecpm threshold switched on, the high-ecpm pool keeps only loaders below the threshold;
 * one above it moves to the ad-code share pool, keyed by position type. The loaders come from an
 * AdLoader subclass whose loading and showing do nothing, so only the pool bookkeeping is
 * exercised.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.LocalAdSource;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * 加载好的广告进出普通池、高价池、广告位类型共享池，过期的被丢弃
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoaderPoolTest {

    /**
     * Every loader here has adPositionType 3, which becomes the key "3" in the ad-code pool. An
     * expireMinutes of 0 makes a loader expired from the start.
     */
    private static AdLoader loader(String adId, double ecpm, int expireMinutes) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(adId);
        item.setThirdEcpm(ecpm);
        item.setAdPositionType(3);
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication(), new LocalAdSource(), item,
                null, null, "pos") {
            // Left empty, so a loader never loads or shows anything, which keeps the test to the
            // pools alone.
            @Override
            protected void loadAfterInit() {
            }

            @Override
            protected void doShow(Activity activity) {
            }
        };
        loader.setCacheExpireTime(expireMinutes);
        return loader;
    }

    @Test
    public void normalPoolHandsOutTheLiveLoaderAndDropsExpiredOnes() {
        LoaderMap pool = BaseLoaderPool.newNormalPool("test");
        AdLoader live = loader("live", 10, 30);
        // Expired from the start even though its ecpm of 20 is higher, so the price cannot save
        // it.
        AdLoader expired = loader("expired", 20, 0);
        pool.storeLoader("normal", live);
        pool.storeLoader("normal", expired);

        // Peek and fetch both return `live`, and the set still has one entry afterwards, so the
        // expired loader was dropped and the fetch left `live` in the set.
        assertSame(live, pool.peekNormalLoader("normal"));
        assertSame(live, pool.fetchLoader("normal"));
        assertSame(1, pool.getLoaderSet("normal").size());

        // Removing the last loader removes the key too, and a fetch then returns null.
        pool.removeNormalLoader("normal", live);
        assertFalse(pool.containsKey("normal"));
        assertNull(pool.fetchLoader("normal"));
    }

    @Test
    public void highEcpmPoolMovesLoadersOverTheThresholdToTheAdCodePool() throws Exception {
        // MMKV is initialised before the global config is saved through PositionConfigStore.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        GlobalConfigBean config = new GlobalConfigBean();
        config.configs = Collections.singletonList(new GlobalConfigBean.GlobalConfigItem());
        config.ecpmThresholdEnabled = true;
        // A threshold of 50 splits the loaders: cheap at 10 stays below it and dear at 80 is above
        // it.
        config.ecpmThreshold = 50D;
        PositionConfigStore.saveGlobalConfig(config);
        // Clears GlobalConfigManager's static instance, so that it is built again after the save
        // instead of being kept from an earlier test.
        Field instance = GlobalConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AdLoader cheap = loader("cheap", 10, 30);
        AdLoader dear = loader("dear", 80, 30);
        EcpmPool filled = BaseLoaderPool.newEcpmPool("test");
        filled.cacheEcpmLoader("high", cheap);
        filled.cacheEcpmLoader("high", dear);
        EcpmPool pool = BaseLoaderPool.getEcpmPool();
        // Merges the filled set into the shared high-ecpm pool. Only cheap stays there, and dear
        // is moved to the ad-code pool.
        pool.mergeLoaderSet("high", filled);

        assertSame(cheap, pool.pollEcpmLoader("high"));
        pool.removeEcpmLoader("high", cheap);
        assertNull(pool.pollEcpmLoader("high"));

        LoaderRegistry adCodePool = BaseLoaderPool.getAdCodePool();
        // dear is stored under "3", its adPositionType, and is flagged as cached in the share
        // pool. Removing it leaves the key empty.
        assertTrue(adCodePool.hasLoader("3"));
        assertTrue(dear.isAdCodeSharePoolCache());
        assertSame(dear, adCodePool.getLoader("3"));
        adCodePool.removeAdCodeLoader("3", dear);
        assertFalse(adCodePool.hasLoader("3"));
    }
}
