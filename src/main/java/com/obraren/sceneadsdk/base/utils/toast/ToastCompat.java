/*
 * Reflection replaces the internal Handler that a Toast uses with a HandlerProxy that wraps it.
 * The static block resolves two fields once per class load. If that lookup fails, both stay null,
 * and hook later fails inside its try block, which leaves the toast unchanged.
 */
package com.obraren.sceneadsdk.base.utils.toast;

import android.os.Handler;
import android.widget.Toast;

import codec.helper.strings.StringDecoder;

import java.lang.reflect.Field;

public class ToastCompat extends Toast {

	private static Field innerField = null;
    private static Field handlerField = null;

    static {
        try {
            innerField = Toast.class.getDeclaredField(StringDecoder.decode(""));
            innerField.setAccessible(true);

            // The second field is looked up on the declared type of the first field, not on Toast,
            // because it belongs to the inner object.
            handlerField = innerField.getType().getDeclaredField(StringDecoder.decode(""));
            handlerField.setAccessible(true);
        } catch (Exception e) {
            //ignore
        }
    }

    protected ToastCompat() {
        // Passes a null context up to Toast; hook is static and needs no instance.
        super(null);
    }

    public static void hook(Toast toast){
        try {
            // Each call swaps in a new proxy around whatever handler is current. Hooking the same
            // toast twice therefore wraps the earlier proxy again.
            Object innerObj = innerField.get(toast);
            Handler preHandler = (Handler) handlerField.get(innerObj);
            handlerField.set(innerObj, new HandlerProxy(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
