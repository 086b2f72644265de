/*
 * Shows one short, centered toast whose custom layout holds the given message. Unlike CustomToast
 * it keeps no reference, so earlier toasts are never cancelled by a later call.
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
 * 显示获得的金币或经验值
 */
public class VideoToast {

    public static void show(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_video, null);
        ((TextView) view.findViewById(R.id.tv_video_toast)).setText(message);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
