// Stand-in for the GDT ad SDK's native (self-rendered) loader: loadData answers onADLoaded with that many ads (or
// onNoAD for an empty position id) on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String positionId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String positionId, NativeADUnifiedListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public NativeUnifiedAD(Context context, String positionId, NativeADUnifiedListener listener, String token) {
        this(context, positionId, listener);
    }

    public void loadData(int count) {
        if (TextUtils.isEmpty(positionId)) {
            MAIN.post(() -> listener.onNoAD(AdError.noPositionId()));
            return;
        }
        MAIN.post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            // A count of zero or less still yields one ad here, and every ad is blank. The GDT SDK
            // returns only filled ads, possibly fewer than asked.
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        });
    }
}
