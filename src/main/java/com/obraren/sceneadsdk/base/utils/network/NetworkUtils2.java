/*
 * Two static device checks: whether the active network reports itself available, and whether any
 * network interface has one of two fixed names. Both return false rather than throw when the
 * context, system service, active network or interface list is missing.
 */
package com.obraren.sceneadsdk.base.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import codec.helper.strings.StringDecoder;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络相关的工具
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable(Context context) {

        // A null context ends the check before any system service is looked up.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(""));
        if (connectivityManager == null) {
            return false;
        }
        // No active network, such as in airplane mode, counts as unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }

        return activeNetworkInfo.isAvailable();
    }

    /**
     * 是否存在指定名称的网络接口
     */
    public static boolean hasMatchingNetworkInterface() {
        try {
            // If the platform returns no enumeration, Collections.list throws, the catch below
            // handles it, and the method returns false.
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                // Names are compared exactly and case-sensitively against two decoded names. The
                // first interface that matches either name ends the loop with true.
                if (ni.getName().equals(StringDecoder.decode("")) || ni.getName().equals(StringDecoder.decode(""))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
