/*
 * Formats a byte count in the largest unit from B to GB that keeps the value under 1024, with the
 * given number of decimals. Example: formatSize(1536, 1) gives "1.5KB". Negative input counts as
 * 0, and values past GB stay in GB, so 2048 GB prints as "2048GB" at scale 0.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字节数格式化为 B / KB / MB / GB
 */
public class SizeFormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String formatSize(long bytes, int scale) {
        double size = Math.max(bytes, 0);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(scale, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }
}
