/*
 * Resolves a jump action that nothing else handled by offering it to a fixed chain of RouteHandler
 * instances. fallback walks the array in order and stops at the first handler whose handle returns
 * true, so order decides which handler wins when several could accept the same action. The
 * handlers are created once, when the class loads, and every call reuses the same instances.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.launch.handlers.ActivityByClassNameRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.AdDownloadRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.DownloadRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.FirstCoinRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.GeneralDialogRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.IdiomAnswerRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.MainActivityRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.MethodRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.QzxSignInRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.RouteHandler;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.SignFuliRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.SignInDialogRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.TuiaRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.WebRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.WheelRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.WithdrawRoute;
import com.obraren.sceneadsdk.adcore.core.launch.handlers.ZjtxNewUserDialogRoute;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 插件都没有处理的跳转，依次交给各个 RouteHandler，直到有一个处理
 */
public class LaunchFallback {

    private static final String TAG = "LaunchFallback";

    /**
     * Order is significant: earlier handlers are asked first, so a new handler added ahead of
     * others can take actions they used to handle.
     */
    private static final RouteHandler[] HANDLERS = {
            new WebRoute(), new DownloadRoute(), new AdDownloadRoute(), new MainActivityRoute(),
            new ActivityByClassNameRoute(), new MethodRoute(), new WithdrawRoute(), new WheelRoute(),
            new SignFuliRoute(), new SignInDialogRoute(), new QzxSignInRoute(), new ZjtxNewUserDialogRoute(),
            new IdiomAnswerRoute(), new GeneralDialogRoute(), new FirstCoinRoute(), new TuiaRoute()
    };

    /**
     * Returns true as soon as one handler accepts the action; when none does it logs a warning and
     * returns false, leaving the caller to decide what to do.
     */
    public static boolean fallback(Context context, String action) {
        for (RouteHandler handler : HANDLERS) {
            if (handler.handle(context, action)) {
                return true;
            }
        }
        LogUtils.logw(TAG, "no route handles " + action);
        return false;
    }
}
