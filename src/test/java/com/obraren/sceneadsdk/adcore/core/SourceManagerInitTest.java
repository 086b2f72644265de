/*
 * Clears SourceManager's static instance by reflection, then initialises the SDK with a product id
 * and a Kuaishou app id. The test checks that AdSourceConfigManager returns configs and that the
 * manager hands back a KuaishouSource and a LocalAdSource for their type keys.
 */
package com.obraren.sceneadsdk.adcore.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obraren.sceneadsdk.adcore.ad.source.LocalAdSource;
import com.obraren.sceneadsdk.adsource.config.manager.AdSourceConfigManager;
import com.obraren.sceneadsdk.kuaishoucore.KuaishouSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * SDK 初始化时按配置的联盟 id 建好 SourceManager 的广告源，AdSourceConfigManager 已可用
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceManagerInitTest {

    @Test
    public void sdkInitBuildsTheSourcesOfTheConfiguredNetworks() throws Exception {
        // The static instance field is set to null, so the manager read below is the one built by
        // this init and not one left over from an earlier test in the same sandbox.
        Field instance = SourceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SceneAdParams params = new SceneAdParams();
        params.setPrdId("1001");
        params.setKuaiShouAppId("90001");
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);

        assertNotNull(AdSourceConfigManager.getInstance().getConfigs());
        SourceManager manager = SourceManager.getInstance();
        // the Kuaishou line of SourceManager asks for its (hidden, here empty) source type
        assertTrue(manager.getAdSource("") instanceof KuaishouSource);
        // LocalAdSource is expected even though the params name no network for it.
        assertTrue(manager.getAdSource(LocalAdSource.SOURCE_TYPE) instanceof LocalAdSource);
    }
}
