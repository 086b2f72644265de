/*
 * Reads the device's current connection type from the utilcode NetworkUtils and maps it to a code
 * string, which is passed through StringDecoder before it is returned.
 */
package com.obraren.sceneadsdk.sensorsdata.util;

import android.content.Context;

import codec.strings.decoder.StringDecoder;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * 网络连接状况
 */
public class NetworkTypeUtil {

    public static String getNetworkCode(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        String networkTypeCode = "";
        // 4G, 3G, 2G, Wi-Fi and Ethernet each have their own case. Every other type, including an
        // unknown type or no network, takes the default branch.
        switch (networkType) {
            case NETWORK_4G:
                networkTypeCode = "";
                break;
            case NETWORK_3G:
                networkTypeCode = "";
                break;
            case NETWORK_2G:
                networkTypeCode = "";
                break;
            case NETWORK_WIFI:
                networkTypeCode = "";
                break;
            case NETWORK_ETHERNET:
                networkTypeCode = "";
                break;
            default:
                networkTypeCode = "";
                break;
        }

        return StringDecoder.decode(networkTypeCode);
    }
}
