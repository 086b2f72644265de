// Stand-in for the GDT ad SDK's express (SDK-rendered) native loader: loadAD answers onADLoaded with that many views
// (or onNoAD for an empty position id) on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String positionId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String positionId, NativeExpressADListener listener) {
        this.context = context;
        this.positionId = positionId;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String positionId, NativeExpressADListener listener, String token) {
        this(context, size, positionId, listener);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onNoAD(AdError.noPositionId()));
            return;
        }
        MAIN.post(() -> {
            List<NativeExpressADView> views = new ArrayList<>();
            // Math.max(1, count) makes a count of zero or less still deliver one view here. The
            // GDT SDK returns only what the server fills, which can be fewer than asked.
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
