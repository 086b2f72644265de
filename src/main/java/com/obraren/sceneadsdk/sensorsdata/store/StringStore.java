/*
 * Persists one string under a fixed key in its own preference file; load returns whatever
 * PrefStore.getString yields when nothing has been saved.
 */
package com.obraren.sceneadsdk.sensorsdata.store;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore;

import core.text.codec.StringDecoder;

/**
 * 缓存字符串
 */
public class StringStore {

    private final PrefStore store;


    public StringStore() {
        store = new PrefStore(AdCoreConfig.getContext(), StringDecoder.decode(""));
    }

    public void save(String value) {
        store.putString(StringDecoder.decode(""), value);
    }

    public String load() {
        return store.getString(StringDecoder.decode(""));
    }


}
