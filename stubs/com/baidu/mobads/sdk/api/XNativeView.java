// Stand-in for Baidu's native video view (com.baidu.mobads.sdk.api.XNativeView): a plain View with no player; once
// rendered with an ad it shows a solid colour.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class XNativeView extends View {
    private boolean showProgress;
    private int progressBarColor;
    private int progressBackgroundColor;
    private int progressHeightInDp;
    private NativeResponse nativeItem;

    public XNativeView(Context context) {
        super(context);
    }

    /**
     * The progress settings are stored but never drawn here, unlike the Baidu view's progress bar.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
    }

    public void setProgressHeightInDp(int dp) {
        this.progressHeightInDp = dp;
    }

    public void setNativeItem(NativeResponse item) {
        this.nativeItem = item;
    }

    public void render() {
        if (nativeItem != null) {
            setBackgroundColor(Color.rgb(30, 30, 60));
        }
    }
}
