/*
 * Gives the current wall-clock time in milliseconds since the epoch, read from
 * System.currentTimeMillis.
 */
package com.obraren.sceneadsdk.base.utils;

public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }
}
