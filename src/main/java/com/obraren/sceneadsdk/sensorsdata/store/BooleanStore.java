/*
 * Persists a single boolean flag under one fixed key in its own preference file.
 */
package com.obraren.sceneadsdk.sensorsdata.store;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore;

import core.text.codec.StringDecoder;

/**
 * 缓存Boolean
 */
public class BooleanStore {

    private final PrefStore store;

    public BooleanStore() {
        store = new PrefStore(AdCoreConfig.getContext(), StringDecoder.decode(""));
    }

    public void save(boolean value) {
        store.putBoolean(StringDecoder.decode(""), value);
    }

    public boolean load() {
        // An unset flag reads as true, so load returns true until save(false) has been called.
        return store.getBoolean(StringDecoder.decode(""), true);
    }


}
