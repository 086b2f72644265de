/*
 * Shared base for the Baidu loaders. It turns the SDK's eCPM string into a price held in one
 * field, and later maps that stored value to a reason string that is reported when a bid is lost.
 * parseEcpm must run before getBidFailReason, or the latter only ever sees the initial value. It
 * also reports show failures to the listener, passing an error code and message when the listener
 * can take them.
 */
package com.obraren.sceneadsdk.baiducore.ads;

import android.content.Context;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import util.text.codec.StringDecoder;

abstract class BaiduBaseLoader extends AdLoader {

    /**
     * Starts at Double.MIN_VALUE, which getBidFailReason treats as "never parsed"; parseEcpm later
     * overwrites it with -1, -2 or the price divided by 100.
     */
    private double mECPMPrice = Double.MIN_VALUE;

    public BaiduBaseLoader(Context context, AdSource adSource,
                               PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                               AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * 解析 eCPM 价格并保存
     * @param ecpm 价格字符串
     * @return 除以 100 后的价格，为空返回 -1，解析失败返回 -2
     */
    final double parseEcpm(@Nullable String ecpm) {
        // 价格为空
        if (ecpm == null || ecpm.isEmpty()) {
            mECPMPrice = -1;
        } else {
            try {
                // 将价格转换成 double 类型
                double price = Double.parseDouble(ecpm);
                // 价格除以 100
                mECPMPrice = price / 100;
            } catch (Exception e) {
                // 解析失败，返回 -2
                mECPMPrice = -2;
            }
        }
        return mECPMPrice;
    }

    final String getBidFailReason() {
        String reason ;
        // The reason is chosen by the stored value. -1 (empty input) gets one code, and the
        // untouched initial value gets one of two codes depending on whether this source is
        // bidding. Every other value, including -2 and real prices, gets a third code.
        if (mECPMPrice == -1) {
            // 价格为空
            reason = StringDecoder.decode("XlFf");
        } else if (mECPMPrice == Double.MIN_VALUE) {
            // mECPMPrice 仍为默认值 Double.MIN_VALUE，说明尚未解析过价格
            reason = isBidding() ? StringDecoder.decode("XVFe") : StringDecoder.decode("VVFe");
        } else {
            // 其他情况
            reason = StringDecoder.decode("XlFd");
        }
        return reason;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    final boolean isBidding() {
        // property 为 5 表示竞价广告源
        return property == 5;
    }

    protected void notifyShowFailed(int errorCode, String errorMsg) {
        if (adListener != null) {
            // Listeners implementing IAdListener2 receive an ErrorInfo carrying the code and
            // message; a plain IAdListener gets the call without them, so the details are not
            // passed on.
            if (adListener instanceof IAdListener2) {
                ((IAdListener2) adListener).onAdShowFailed(new ErrorInfo(errorCode, errorMsg));
            } else {
                adListener.onAdShowFailed();
            }
        }
    }
}
