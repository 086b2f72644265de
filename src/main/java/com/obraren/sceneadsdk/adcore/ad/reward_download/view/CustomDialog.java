/*
 * Base dialog that optionally inflates a layout chosen at construction, keeps the host activity,
 * and owns a lazily created loading dialog. Subclasses can override createDialog to change that
 * loading dialog. showLoadingDialog builds it once and reuses it, while onStart and onStop toggle
 * a flag that blocks showing it while this dialog is stopped. show and dismiss catch their
 * exceptions and only log them.
 */
package com.obraren.sceneadsdk.adcore.ad.reward_download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import common.helper.strings.StringDecoder;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.utils.DialogUtils;

public class CustomDialog extends Dialog {

    protected Activity activity;
    protected Dialog loadingDialog;
    private boolean destroyed;
    private int layoutResId;
    protected View mView;
    private static final String LOG_TAG = StringDecoder.decode("");

    public CustomDialog(Context context) {
        this(context, R.style.SceneSdkCustomDialog, 0);
    }

    public CustomDialog(Context context, int layoutResId) {
        this(context, R.style.SceneSdkCustomDialog, layoutResId);
    }

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        // The context must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) context;
        this.layoutResId = layoutResId;
    }

    /**
     * 创建 dialog
     */
    protected Dialog createDialog() {
        return DialogUtils.createProcessDialog(activity);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.loge(LOG_TAG, e);
        }
    }

    public View getContentView() {
        return mView;
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected boolean isDestroy() {
        return destroyed;
    }

    protected boolean isLoadingDialogShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The one-argument constructor passes 0, so no layout is inflated and the subclass sets
        // its own content.
        if (layoutResId > 0) {
            mView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            setContentView(mView);
        }
    }

    @Override
    protected void onStart() {
        destroyed = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Marks the dialog stopped, so showLoadingDialog returns early until the next onStart.
        destroyed = true;
        super.onStop();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        // Keeps mView in step with any view set, so getContentView returns it.
        mView = view;
    }

    @Override
    public void show() {
        try {
            // Failures here are logged at debug level with only the message, and the call returns
            // normally.
            super.show();
        } catch (Exception e) {
            String info = e.getMessage();
            LogUtils.logd(LOG_TAG, info);
        }
    }

    public void showLoadingDialog() {
        if (destroyed) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = createDialog();
        }
        if (!isLoadingDialogShow()) {
            loadingDialog.show();
        }
    }
}
