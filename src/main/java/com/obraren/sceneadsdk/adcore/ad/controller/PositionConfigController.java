/*
 * Shared entry point for the ad configuration requests. Each public fetch or load method passes a
 * success lambda and a failure lambda to the PositionConfigNetLoader. The success lambda maps the
 * JSONObject response onto a bean with fastjson before it calls the NetCallback or listener.
 * Position configs add a cache: on success the parsed config is dispatched and then saved to
 * PositionConfigStore by position id. On failure the stored copy is dispatched instead, or a
 * failure code and message are reported. Before any config reaches a listener, the parent's fields
 * are copied into every ad and bid item; high-eCPM configs get the same filling, keyed by ad pool
 * id.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;
import android.text.TextUtils;

import app.util.text.StringDecoder;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.ad.data.AdConfigData;
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.PositionConfigStore;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.SdkConfigBean;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.net.NetCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位相关配置的，如果分发
 */
public class PositionConfigController {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly constructed instance.
     */
    private volatile static PositionConfigController instance;

    private PositionConfigNetLoader configLoader;

    static {
        // Runs one decode call when the class loads. Its return value is not kept.
        StringDecoder.decode("");
    }

    private PositionConfigController(Context context) {
        // The application context keeps the long-lived loader from holding on to the caller's
        // Activity or Service context.
        context = context.getApplicationContext();
        configLoader = new PositionConfigNetLoader(context);
        init();
    }



    /**
     * The context is used only by the first call that creates the instance. Later calls ignore
     * their argument and return the existing object.
     */
    public static PositionConfigController getInstance(Context context) {
        if (instance == null) {
            synchronized (PositionConfigController.class) {
                if (instance == null) {
                    instance = new PositionConfigController(context);
                }
            }
        }
        return instance;
    }

    private void init() {
    }


    /**
     * Only the error's message reaches the callback, so the error must be non-null.
     */
    private static void notifyFail(final NetCallback<AdConfigData> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void notifySuccess(final NetCallback<AdConfigData> callback, JSONObject response) {
        // The whole response is mapped onto AdConfigData. Whatever fastjson returns is passed on
        // with no null check.
        AdConfigData adConfig = JSON.parseObject(response.toString(), AdConfigData.class);
        callback.onSuccess(adConfig);

    }

    /**
     * 获取广告配置
     *
     * @param callback 配置获取的回调
     */
    public void fetchAdConfig(final NetCallback<AdConfigData> callback) {
        configLoader.requestAdConfig(response -> notifySuccess(callback, response), error -> notifyFail(callback, error));
    }

    /**
     * 获取广告位配置：请求成功时分发并缓存最新配置，请求失败时取本地缓存的配置
     */
    public void loadPositionConfig(final String productId, final String adPositionId, final IPositionConfigListener listener) {
        // fallbackToLocalOrFail takes the position id before the product id, the reverse order of
        // handleRemoteConfig.
        configLoader.requestPositionConfig(adPositionId, response -> handleRemoteConfig(productId, adPositionId, listener, response), error -> fallbackToLocalOrFail(adPositionId, productId, listener, error));
    }

    /**
     * 处理远程配置成功的响应：
     * <ol>
     *   <li>解析 JSON 为 PositionConfigBean，标记为非本地缓存</li>
     *   <li>调用 dispatchConfig 分发配置给产品层</li>
     *   <li>调用 PositionConfigStore.savePositionConfig() 写入缓存</li>
     * </ol>
     *
     * @param productId         产品ID
     * @param adPositionId      广告位ID
     * @param listener          配置加载监听器
     * @param response          远程配置 JSON 响应
     */
    private void handleRemoteConfig(String productId, String adPositionId,
            IPositionConfigListener listener, JSONObject response) {
        // The config stays null when the response is null or fastjson yields null. dispatchConfig
        // then reports a -1 failure, and the null is still handed to the store.
        PositionConfigBean config = null;
        if (response != null) {
            config = JSON.parseObject(response.toString(), PositionConfigBean.class);
            if (config != null) {
                config.setLocalCacheConfig(false);
            }
        }
        // 先回调给调用者
        dispatchConfig(productId, adPositionId, listener, config);
        // 再缓存到本地
        PositionConfigStore.savePositionConfig(adPositionId, config);

    }

    /**
     * 远程配置请求失败时的降级处理：
     * <ol>
     *   <li>尝试从 PositionConfigStore 获取本地缓存配置</li>
     *   <li>若本地缓存存在，标记为本地缓存并通过 dispatchConfig 分发</li>
     *   <li>若本地缓存不存在，构建错误信息并回调 onGetConfigFail</li>
     * </ol>
     *
     * @param positionId    广告位ID
     * @param productId     产品ID
     * @param listener      配置加载监听器
     * @param error         请求异常
     */
    private void fallbackToLocalOrFail(String positionId, String productId,
            IPositionConfigListener listener, VolleyError error) {
        // The cache is keyed by position id alone, so a cached config can be served for a
        // different product id than the one it was fetched with.
        PositionConfigBean localConfig = PositionConfigStore.getPositionConfig(positionId);
        if (localConfig != null) {
            // Flags the config as served from cache, the opposite of the false set on fresh
            // responses.
            localConfig.setLocalCacheConfig(true);
            dispatchConfig(productId, positionId, listener, localConfig);
        } else {
            // -1 stays as the code unless the error is a StarbabaServerError, which supplies its
            // own code.
            int errorCode = -1;
            String errorMsg = error.getMessage();
            if (error instanceof StarbabaServerError) {
                //若是类型为StarbabaServerError的异常，既有服务器的错误
                errorMsg = StringDecoder.decode("") + errorMsg;
                StarbabaServerError starbabaServerError = (StarbabaServerError) error;
                errorCode = starbabaServerError.getErrorCode();
            } else if (error instanceof ParseError) {
                //若是类型为ParseError的异常，既只有数据解析错误
                StringBuilder stringBuilder = new StringBuilder();
                // For parse errors, each stack frame is appended after a decoded separator, so the
                // listener receives the full trace text. The code stays -1.
                for (StackTraceElement traceElement : error.getStackTrace()) {
                    stringBuilder.append(StringDecoder.decode(""));
                    stringBuilder.append(traceElement.toString());
                }
                errorMsg += stringBuilder.toString();
            }
            // With no listener the failure is dropped. The cached branch drops it too, because
            // dispatchConfig returns early on a null listener.
            if (listener != null) {
                listener.onGetConfigFail(errorCode, errorMsg);
            }
        }
    }


    /***
     * 根据本地配置和和网络请求获取的配置，进行配置的下发
     */
    private void dispatchConfig(String productId, String adPositionId, IPositionConfigListener listener, PositionConfigBean config) {
        // Every path below calls the listener exactly once, with either success or failure.
        if (listener == null) {
            return;
        }
        if (config == null) {
            listener.onGetConfigFail(-1, StringDecoder.decode(""));
            return;
        }
        // An empty config still counts as success when it has a strategy id, and as a -1 failure
        // otherwise. In both cases no item fields are filled.
        if (config.isEmpty()) {
            if (!TextUtils.isEmpty(config.getStgId())) {
                listener.onGetConfigSuccess(config);
            } else {
                listener.onGetConfigFail(-1, StringDecoder.decode(""));
            }
            return;
        }
        // Ad items and bid items are filled separately, and both are filled before the listener
        // sees the config.
        fillItemFields(productId, adPositionId, config, config.getAdConfig());
        fillItemFields(productId, adPositionId, config, config.getBidConfigs());
        listener.onGetConfigSuccess(config);
    }

    /***
     * 填充每个广告位的子项的信息
     */
    private void fillItemFields(String productId, String adPositionId, PositionConfigBean parentItem, ArrayList<PositionConfigBean.PositionConfigItem> listItem) {
        // A null list is skipped; an empty list changes nothing.
        if (listItem == null) {
            return;
        }
        for (PositionConfigBean.PositionConfigItem item : listItem) {
            // Every item is overwritten with the parent's values, so any value the server sent on
            // an item for these fields is replaced. For example, an item stgId of "b" under a
            // parent with "a" becomes "a".
            item.setVAdPosId(parentItem.getVAdPosId());
            item.setVadPosName(parentItem.getVadPosName());
            // productId may be null here when called from the high-eCPM handler.
            item.setAdProductID(productId);
            item.setAdPositionID(adPositionId);
            item.setStgId(parentItem.getStgId());
            item.setStgName(parentItem.getStgName());
            item.setCrowdId(parentItem.getCrowdId());
            item.setModuleId(parentItem.getModuleId());
            item.setModuleName(parentItem.getModuleName());
            item.setCpAdPosId(parentItem.getCpAdPosId());
            item.setAdPosName(parentItem.getAdPosName());
            item.setAdPositionType(parentItem.getAdPositionType());
            item.setAdPositionTypeName(parentItem.getAdPositionTypeName());
            // The parent's showLimit is stored under the item's maxShowCount name.
            item.setMaxShowCount(parentItem.getShowLimit());
            item.setEcpmLimit(parentItem.getEcpmLimit());
            item.setMuted(parentItem.getMuted());
        }
    }


    /**
     * 获取全局配置信息
     */
    public void fetchGlobalConfig(final NetCallback<GlobalConfigBean> callback) {
        configLoader.requestGlobalConfig(response -> notifyGlobalSuccess(callback, response), error ->
                notifyGlobalFail(callback, error));
    }

    private static void notifyGlobalFail(final NetCallback<GlobalConfigBean> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void notifyGlobalSuccess(final NetCallback<GlobalConfigBean> callback, JSONObject response) {
        // Mapped onto GlobalConfigBean with no null check before the callback.
        GlobalConfigBean adConfig = JSON.parseObject(response.toString(), GlobalConfigBean.class);
        callback.onSuccess(adConfig);
    }

    /**
     * 获取配置详情配置信息
     *
     * @param callback 接口回调
     */
    public void fetchDetailConfig(final NetCallback<SdkConfigBean> callback) {
        configLoader.requestSdkConfig(response -> notifyDetailSuccess(callback, response), error ->
                notifyDetailFail(callback, error));
    }

    private static void notifyDetailFail(final NetCallback<SdkConfigBean> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void notifyDetailSuccess(final NetCallback<SdkConfigBean> callback, JSONObject response) {
        // Mapped onto SdkConfigBean and passed on as is, including null.
        SdkConfigBean adConfig = JSON.parseObject(response.toString(), SdkConfigBean.class);
        callback.onSuccess(adConfig);
    }

    /**
     * 获取高ecpm广告位配置信息
     *
     * @param callback 接口回调
     */
    public void fetchHighEcpmConfig(final NetCallback<HighEcpmPositionConfigBean> callback) {
        configLoader.requestHighEcpmConfig(response -> handleHighEcpmResponse(callback, response), error ->
                notifyHighEcpmFail(callback, error));
    }

    private static void notifyHighEcpmFail(final NetCallback<HighEcpmPositionConfigBean> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private void handleHighEcpmResponse(final NetCallback<HighEcpmPositionConfigBean> callback, JSONObject response) {
        HighEcpmPositionConfigBean adConfig = JSON.parseObject(response.toString(), HighEcpmPositionConfigBean.class);
        if (adConfig != null) {
            // Success and error entries get identical treatment. The pool id is copied into both
            // the cpAdPosId and vAdPosId fields, and the pool name into adPosName. The pool id
            // then serves as the position id for item filling, with a null product id.
            List<HighEcpmPositionConfigBean.SuccessPositionConfigItem> successList = adConfig.successPositionConfigs;
            if (successList != null) {
                for (PositionConfigBean config : successList) {
                    config.setCpAdPosId(config.getAdPoolId());
                    config.setVAdPosId(config.getAdPoolId());
                    config.setAdPosName(config.getAdPoolName());
                    fillItemFields(null, config.getAdPoolId(), config, config.getAdConfig());
                    fillItemFields(null, config.getAdPoolId(), config, config.getBidConfigs());
                }
            }

            List<HighEcpmPositionConfigBean.ErrorPositionConfigItem> errorList = adConfig.errorPositionConfigs;
            if (errorList != null) {
                for (PositionConfigBean config : errorList) {
                    config.setCpAdPosId(config.getAdPoolId());
                    config.setVAdPosId(config.getAdPoolId());
                    config.setAdPosName(config.getAdPoolName());
                    fillItemFields(null, config.getAdPoolId(), config, config.getAdConfig());
                    fillItemFields(null, config.getAdPoolId(), config, config.getBidConfigs());
                }
            }
        }
        // Called even when parsing gave null, so the callback must handle a null bean on the
        // success path.
        callback.onSuccess(adConfig);
    }

    /**
     * productId映射positionId和adSourceId
     *
     * @param callback 接口回调
     */
    public void fetchProdIdMapping(final NetCallback<List<AdProdID2PosAdIDBean>> callback) {
        configLoader.requestProdIdMapping(response -> notifyProdIdSuccess(callback, response), error ->
                notifyProdIdFail(callback, error));
    }

    private static void notifyProdIdFail(final NetCallback<List<AdProdID2PosAdIDBean>> callback, VolleyError error) {
        // The VolleyError is discarded and the callback gets a null message.
        callback.onFail(null);
    }

    private static void notifyProdIdSuccess(final NetCallback<List<AdProdID2PosAdIDBean>> callback, JSONObject response) {
        // optJSONArray returns null when the key is missing or its value is not an array. Both
        // cases become a failure with a null message.
        JSONArray jsonArray = response.optJSONArray(StringDecoder.decode(""));
        if (jsonArray == null) {
            callback.onFail(null);
        } else {
            // Each array element is mapped onto AdProdID2PosAdIDBean. An empty array yields an
            // empty list and still counts as success.
            List<AdProdID2PosAdIDBean> adConfig = JSON.parseArray(jsonArray.toString(), AdProdID2PosAdIDBean.class);
            callback.onSuccess(adConfig);
        }
    }
}
