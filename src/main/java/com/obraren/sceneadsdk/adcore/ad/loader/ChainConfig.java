/*
 * Carries the settings for one loading group in the chain as plain fields with getters and
 * setters. LoaderGroup reads this object to reach its AdWorker and its priority, and it holds the
 * listener, context, params, strategy id, position type and session id for the same load.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;

/**
 * 一个加载分组（分层）的配置
 */
public class ChainConfig {

    /**
     * LoaderGroup.getAdWorker reads this field, so when it is null, late successes are not cached
     * and the chain result is delivered to no one.
     */
    private AdWorker adWorker;
    /**
     * LoaderGroup.load only logs this value, and logs -1 when the group has no config.
     */
    private int priority;
    private String position;
    private IAdListener2 listener;
    private Context context;
    private AdWorkerParams params;
    private String stgId;
    private int adPositionType;
    private String sessionId;

    public AdWorker getAdWorker() {
        return adWorker;
    }

    public void setAdWorker(AdWorker adWorker) {
        this.adWorker = adWorker;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public IAdListener2 getListener() {
        return listener;
    }

    public void setListener(IAdListener2 listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AdWorkerParams getParams() {
        return params;
    }

    public void setParams(AdWorkerParams params) {
        this.params = params;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
