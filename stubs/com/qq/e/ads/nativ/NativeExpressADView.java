// Stand-in for the GDT ad SDK's express ad view: render() answers onRenderSuccess; the view reports exposure once it
// reaches a window and a click when clicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            MAIN.post(() -> listener.onADExposure(this));
        }
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getECPM() {
                return -1;
            }

            @Override
            public String getECPMLevel() {
                return null;
            }
        };
    }

    /**
     * Rendering always succeeds here, even for a view that is never laid out, whereas the GDT SDK
     * can answer onRenderFail.
     */
    public void render() {
        MAIN.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String winner) {
    }
}
