/*
 * Bundles unrelated static helpers: MD5 and uppercase HMAC-SHA1 hex digests, string storage in one
 * private SharedPreferences file, local IP lookup and connectivity checks, version lookup,
 * whole-stream reading, and placement of a FrameLayout on screen. The helpers share no state
 * except the log tag. The preference, device-id and version helpers reach the app through the
 * static instance fields named in the class comment, while the network helpers take a Context.
 * Several helpers catch their exceptions and return an empty string, null or false instead of
 * throwing.
 */
package com.quavonex.hongbao.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.QuavonexApplication;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared across the app. Several read the global instances
 * QuavonexApplication.instance or AppActivity.instance, so they only work once those have been set.
 */
public class CommonUtils {

    private static String TAG = "Utils";

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 uppercase hex characters, or an empty
     * string if anything fails, including a null input.
     */
    public static final String md5(final String s) {
        String retVal = "";
        final char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            byte[] strTemp = s.getBytes("utf-8");
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int, so the high nibble is masked after the shift; for
                // byte 0xF3 (-13) this gives 'F' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            retVal = new String(str);
        } catch (Exception ex) {
        }
        return retVal;
    }

    /**
     * Keys an HMAC-SHA1 with the UTF-8 bytes of key and returns the 20-byte digest as 40 uppercase
     * hex characters; any failure, such as a null argument, is printed and yields an empty string.
     */
    public static String hmacSha1(String key, String value) {
        String type = "HmacSHA1";
        try {
            // 生成一个指定 Mac 算法 的 Mac 对象
            byte[] bkey = key.getBytes("UTF-8");
            SecretKeySpec secret = new SecretKeySpec(bkey, type);
            Mac mac = Mac.getInstance(type);
            // 用给定密钥初始化 Mac 对象
            mac.init(secret);
            byte[] bvalue = value.getBytes("UTF-8");
            // 完成 Mac 操作
            byte[] digest = mac.doFinal(bvalue);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 0x100 forces a three-digit hex string, so the substring keeps a leading
                // zero: byte 0x0A becomes "10a" and then "0a", and byte -1 becomes "1ff" and then
                // "ff".
                String hex = Integer.toHexString(b & 0xFF | 0x100);
                // 去掉补位的 1，每个字节追加两位十六进制字符
                sb.append(hex.substring(1, 3));
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取设备ID，不足24位时在末尾用0补充
     */
    public static String getPaddedDeviceId() {
        // IDs of 24 characters or more are returned unchanged, never truncated; a 20-character ID
        // gets four zeros appended.
        String deviceId = SceneAdSdk.getDeviceId(AppActivity.instance);
        if (deviceId.length() < 24) {
            String dec = "";
            // The bound is recomputed on each pass, but deviceId only grows after the loop, so the
            // count of zeros stays fixed.
            for (int i = 0; i < 24 - deviceId.length(); i++) {
                dec += "0";
            }
            deviceId += dec;
        }
        return deviceId;
    }

    /**
     * Reads a string from the QUAVONEX_PREFERENCES file. Without an application instance it
     * returns an empty string rather than defValue, and an exception also yields an empty string.
     */
    public static String getData(String key, String defValue) {
        Application context = QuavonexApplication.instance;
        if (context == null)
            return "";
        String data = "";
        try {
            SharedPreferences preference = context.getSharedPreferences("QUAVONEX_PREFERENCES", Context.MODE_PRIVATE);
            data = preference.getString(key, defValue);
        } catch (Exception e) {
            Log.e(TAG, "getData error " + e.getMessage());
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores a string in the same file that getData reads. commit writes synchronously and its
     * result is returned, so false means there was no application instance, the write failed, or
     * an exception occurred.
     */
    public static Boolean saveData(String key, String value) {
        Boolean ret = false;
        Application context = QuavonexApplication.instance;
        if (context == null)
            return ret;
        try {
            SharedPreferences preference = context.getSharedPreferences("QUAVONEX_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = preference.edit();
            e.putString(key, value);
            ret = e.commit();
        } catch (Exception e) {
            Log.e(TAG, "saveData error " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取本机的局域网IP地址
     *
     * @return 本机的局域网IP
     */
    private static InetAddress getLocalIpAddress() {
        // Scans interfaces in enumeration order and returns the first non-loopback address whose
        // text form has no colon, which rules out IPv6. Returns null if none is found or on a
        // SocketException.
        InetAddress ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddrEnum = intf.getInetAddresses(); ipAddrEnum.hasMoreElements(); ) {
                    ipAddress = ipAddrEnum.nextElement();
                    // A rejected candidate is reset to null, so a non-null ipAddress after the
                    // inner loop always means a match, and the outer loop stops on it.
                    if (!ipAddress.isLoopbackAddress() && ipAddress.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ipAddress = null;
                }
                if (ipAddress != null)
                    break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * 将整形的IP地址转换为字符串形式
     *
     * @param paramInt 整形的IP地址
     * @return 字符串形式的IP地址
     */
    public static String intToIpString(int paramInt) {
        // Reads the int lowest byte first, as WifiInfo.getIpAddress reports it: 0x0101A8C0 gives
        // 192.168.1.1. The 0xFF masks undo the sign extension of >> for negative values.
        return (paramInt & 0xFF)
                + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16)
                + "." + (0xFF & paramInt >> 24);
    }

    /**
     * 获得网络连接IP地址，限WiFi或移动网络
     */
    public static String getNetworkIpAddress(Context context) {
        // Wi-Fi is checked before mobile, so when both are connected the Wi-Fi address wins. It
        // returns null when neither is connected, when the Wi-Fi lookup throws, or when no address
        // is found.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo4G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfoWifi != null && networkInfoWifi.isConnected()) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intToIpString(wifiInfo.getIpAddress());
            } catch (Exception e) {
                return null;
            }
        } else if (networkInfo4G != null && networkInfo4G.isConnected()) {
            //获取当前IP地址
            InetAddress inetAddress = getLocalIpAddress();
            // On mobile the address comes from the interface scan, so it is the first usable IPv4
            // address of any interface.
            if (inetAddress != null && !TextUtils.isEmpty(inetAddress.getHostAddress())) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }

    /**
     * 查询是否有联网
     *
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        // Becomes true as soon as any network reported by getAllNetworkInfo is CONNECTED, whatever
        // its type. It is false when the connectivity service is unavailable or nothing is
        // connected.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    public static String getAppVersionName() {
        String version = "";
        try {
            // Passes the application's process name as the package name for the lookup; a
            // NameNotFoundException leaves the version empty.
            PackageManager packageManager = AppActivity.instance.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(AppActivity.instance.getApplicationInfo().processName, 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void reserved(String TAG) {
    }

    /**
     * Decodes the stream as UTF-8 and joins its lines with the line breaks dropped, so "a\nb"
     * reads as "ab". Closing the readers on success also closes in, and any read or decode error
     * returns an empty string.
     */
    public static String readStream(InputStream in) {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            isr = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(isr);
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            isr.close();
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the layer's vertical position through its top margin and scales it. A non-negative adH
     * is an offset in a 720-pixel-wide design, scaled by screen width. On a 1080x2340 screen,
     * adScreenDiff is 2340/1.5 = 1560, and adH 780 gives ratio 0.5 and a 1170-pixel margin, the
     * same as 780 times 1.5.
     */
    public static void adjustViewLayout(FrameLayout layer, int adH, float xPercent, float yPercent) {

        ViewGroup.LayoutParams lp = layer.getLayoutParams();
        ViewGroup.MarginLayoutParams margin;

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            margin = (ViewGroup.MarginLayoutParams) lp;
        } else {
            margin = new ViewGroup.MarginLayoutParams(lp);
        }

        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the view's natural
        // height for the bottom-aligned case.
        layer.measure(0, 0);
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (adH >= 0) {
            float adScreenDiff = screenHeight / (screenWidth / 720.0f);
            float ratio = adH / adScreenDiff;
            int margin_top = (int) (screenHeight * ratio);
            margin.setMargins(0, margin_top, 0, 0);
        } else {
            // A negative adH aligns the layer's bottom with the screen's bottom: the margin is the
            // screen height minus the measured height.
            margin.setMargins(0, screenHeight - layer.getMeasuredHeight(), 0, 0);
        }
        // A zero percent is taken as no scaling, so the scale resets to 1 instead of shrinking the
        // view to nothing.
        if (0 != xPercent) {
            layer.setScaleX(xPercent);
        } else {
            layer.setScaleX(1);
        }
        if (0 != yPercent) {
            layer.setScaleY(yPercent);
        } else {
            layer.setScaleY(1);
        }
    }
}
