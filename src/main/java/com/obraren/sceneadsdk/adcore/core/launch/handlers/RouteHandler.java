/*
 * Contract for one step of the fallback chain: accept the action and return true, or return false.
 */
package com.obraren.sceneadsdk.adcore.core.launch.handlers;

import android.content.Context;

/**
 * 一种跳转的处理者：认得该跳转时处理并返回 true
 */
public abstract class RouteHandler {

    public abstract boolean handle(Context context, String action);
}
