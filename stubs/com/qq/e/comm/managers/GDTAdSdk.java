// Stand-in for the GDT ad SDK entry point: no network; init keeps the app id, the manager hands out a buyer id.
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class GDTAdSdk {
    private static final AdManager MANAGER = new AdManager();
    private static String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String id) {
        appId = id;
    }

    public static AdManager getGDTAdManger() {
        return MANAGER;
    }

    public static final class AdManager {
        private final String buyerId = UUID.randomUUID().toString();

        /** The id this device bids under in server-side bidding; the same for every call. */
        public String getBuyerId(Map<String, Object> extra) {
            return buyerId;
        }
    }
}
