/*
 * Puts a plain-text string on the system clipboard, fetching the clipboard service from the given
 * context.
 */
package com.obraren.debugtools.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * 复制内容到剪切板
     *
     * @param context     context
     * @param copyContent 需要复制的内容
     */
    public static void copyToClipboard(Context context, String copyContent) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is built before the null check, so a missing clipboard service makes the copy
        // quietly do nothing.
        ClipData clip = ClipData.newPlainText("Label", copyContent);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
}
