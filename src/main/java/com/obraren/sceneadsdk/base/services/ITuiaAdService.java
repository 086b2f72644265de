/*
 * Contract of the Tuia ad module: it creates its ad source and launches its pages for a position
 * id.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.obraren.sceneadsdk.base.common.model.StringPair;

/**
 * 推啊广告模块的服务
 */
public interface ITuiaAdService {

    Object generateTuiaFoxAdSource();

    void launchTuia(Context context, String positionId, int action, StringPair extras);
}
