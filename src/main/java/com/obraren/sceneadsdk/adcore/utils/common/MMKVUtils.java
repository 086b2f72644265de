/*
 * Opens a named MMKV store; MMKV must already be initialised, as SceneAdSdk.init does.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {

    public static MMKV mmkvWithID(String id) {
        return MMKV.mmkvWithID(id);
    }
}
