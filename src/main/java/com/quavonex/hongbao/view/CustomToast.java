/*
 * Shows a centered, long-duration toast built from a two-text layout. The most recent toast is
 * kept in a static field, so each show cancels the one before it and cancel can dismiss it.
 */
package com.quavonex.hongbao.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.rrccy.R;

/**
 * 两行文字的自定义吐司，再次显示时替换上一个
 */
public class CustomToast {

    private static Toast toast;

    public static void show(Context context, String title, String content) {
        if (toast != null) {
            toast.cancel();
        }
        // Inflating with a null parent means the layout root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        ((TextView) view.findViewById(R.id.tv_toast_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_toast_content)).setText(content);
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The context parameter is unused. Clearing the field lets the next show skip its cancel step.
     */
    public static void cancel(Context context) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
