/*
 * Decorates an interaction-style render. Countdown view lookup and countdown time updates go
 * straight to the wrapped render, while the parent wrapper handles the shared native render calls
 * on the same object.
 */
package com.obraren.sceneadsdk.gdtad;

import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.view.style.IInteractionAdRender;

public class InteractionAdRenderWrapper extends NativeAdRenderWrapper implements IInteractionAdRender {
    protected final IInteractionAdRender inner;

    public InteractionAdRenderWrapper(IInteractionAdRender inner) {
        super(inner);
        this.inner = inner;

    }

    @Override
    public TextView getCountdownTV() {
        return inner.getCountdownTV();
    }

    @Override
    public void renderCountdownTime(int time) {
        inner.renderCountdownTime(time);
    }


}
