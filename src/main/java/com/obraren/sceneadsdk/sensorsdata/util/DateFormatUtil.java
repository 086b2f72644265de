/*
 * Formats epoch milliseconds as text and turns any formatter or formatting failure into an empty
 * string. Formatters are cached per pattern, and each pattern maps to a ThreadLocal, so every
 * thread builds and reuses its own SimpleDateFormat. format swaps an empty pattern for the default
 * and then gets its formatter through the synchronized getFormatter.
 */
package com.obraren.sceneadsdk.sensorsdata.util;

import android.text.TextUtils;

import codec.strings.decoder.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日期格式工具
 */
public class DateFormatUtil {

    static {
        // 解码结果未使用
        StringDecoder.decode("");
    }

    /**
     * Keyed by pattern and touched only inside the synchronized getFormatter, which keeps this
     * plain HashMap consistent across threads.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();

    public static final String defaultPattern = StringDecoder.decode("");


    /**
     * 格式化时间
     *
     * @param timeMillis 时间
     * @param pattern    为空时使用默认格式
     * @return 格式化后的字符串，失败时为空字符串
     */
    public static String format(long timeMillis, String pattern) {
        String result = "";
        // A null pattern and an empty pattern both fall back to defaultPattern.
        if (TextUtils.isEmpty(pattern)) {
            pattern = DateFormatUtil.defaultPattern;
        }
        SimpleDateFormat formatter = getFormatter(pattern, Locale.getDefault());
        // Null here means SimpleDateFormat could not be built from this pattern.
        if (formatter == null) {
            return result;
        }
        try {
            result = formatter.format(timeMillis);
        } catch (IllegalArgumentException e) {
        }
        return result;
    }

    /**
     * The locale is captured by the ThreadLocal created for a pattern's first call. Later calls
     * with the same pattern, on any thread, build formatters with that captured locale, whatever
     * locale they pass.
     */
    private static synchronized SimpleDateFormat getFormatter(final String pattern, final Locale locale) {
        ThreadLocal<SimpleDateFormat> tl = formatCache.get(pattern);
        if (tl == null) {
            tl = new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    SimpleDateFormat formatter = null;
                    try {
                        if (locale == null) {
                            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                        } else {
                            formatter = new SimpleDateFormat(pattern, locale);
                        }
                    } catch (Exception e) {

                    }
                    return formatter;
                }
            };

            // get() builds the formatter for the current thread right away. The ThreadLocal is
            // cached only when that succeeds, so an unusable pattern is never stored and is tried
            // again on each call.
            if (tl.get() != null) {
                formatCache.put(pattern, tl);
            }
        }

        return tl.get();
    }


}
