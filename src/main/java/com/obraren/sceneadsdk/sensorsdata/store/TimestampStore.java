/*
 * Persists a millisecond timestamp in preferences and keeps an in-memory copy to limit storage
 * reads.
 */
package com.obraren.sceneadsdk.sensorsdata.store;

import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.prefs.PrefStore;

import core.text.codec.StringDecoder;

public class TimestampStore {

    private final PrefStore store;
    private long cachedTimestamp = 0L;

    public TimestampStore() {
        store = new PrefStore(AdCoreConfig.getContext(), StringDecoder.decode(""));
    }

    /**
     * 保存时间戳
     */
    public void saveTimestamp(long timestamp) {
        store.putLong(StringDecoder.decode(""), timestamp);
        cachedTimestamp = timestamp;
    }

    /**
     * 获取时间戳，超过30秒后重新从存储读取
     */
    public long getTimestamp() {
        // Storage is reread whenever the cached value is more than 30,000 ms behind the clock. The
        // initial 0 forces the first read, and a stored time older than 30 s causes a reread on
        // every call.
        if (System.currentTimeMillis() - cachedTimestamp > 30 * 1000L) {
            cachedTimestamp = store.getLong(StringDecoder.decode(""));
        }
        return cachedTimestamp;
    }

    /**
     * 获取过期毫秒数
     */
    public long getExpiryMillis() {
        return 30 * 1000L;
    }
}
