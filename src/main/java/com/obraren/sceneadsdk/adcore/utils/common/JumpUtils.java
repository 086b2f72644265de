/*
 * Static helpers that start the Tuia and idiom-answer screens by looking up service
 * implementations through ServiceLocator, so this class needs no direct dependency on them.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import strings.codec.util.StringDecoder;

import com.obraren.sceneadsdk.base.common.model.StringPair;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ITuiaAdService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

public class JumpUtils {

    /**
     * 跳转推啊
     */
    public static void launchTuia(Context context, String positionId, int action, StringPair extras) {
        ServiceLocator.get(ITuiaAdService.class).launchTuia(context, positionId, action, extras);
    }

    /**
     * 跳转成语答题
     */
    public static void launchIdiomAnswer(Context context, @NonNull StringPair idiomInfoPair) {
        Intent intent = new Intent();
        // The pair travels as an Intent extra, and the receiving service must read it back under
        // this same key.
        intent.putExtra(StringDecoder.decode(""), idiomInfoPair);
        ServiceLocator.get(ISupportService.class).launchIdiomAnswer(context, intent);
    }
}
