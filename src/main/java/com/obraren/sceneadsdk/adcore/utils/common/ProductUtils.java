/*
 * Maps product ids to main product ids and fills reward-unit and app-name placeholders in text.
 * The reward unit is resolved once by getRewardUnit and cached in sRewardUnit, and the app name is
 * cached in sAppName, so the replace methods reuse these values after the first call. The *_PRD_ID
 * fields are public and never assigned here, so they must be set from outside before getMainPrdid
 * can return anything other than null for a matching range.
 */
package com.obraren.sceneadsdk.adcore.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import strings.codec.util.StringDecoder;

import com.blankj.utilcode.util.StringUtils;
import com.obraren.sceneadsdk.adcore.core.AdCoreConfig;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;

public class ProductUtils {

    public static final String KEY_REWARD_UNIT = StringDecoder.decode("");

    public static final String KEY_APP_NAME = StringDecoder.decode("");

    private static String sAppName;

    public static String QZX_PRD_ID;
    public static String CZWY_PRD_ID;
    public static String JDD_PRD_ID;
    public static String SDH_PRD_ID;
    public static String FINEVIDEO_PRD_ID;

    public static String sRewardUnit;

    /**
     * 根据产品id所在区间获取主产品id
     */
    public static String getMainPrdid(String productId) {
        // Blank ids, non-numeric ids (the parse exception is caught below) and numbers outside
        // every range are all returned unchanged. For example, "14200" falls in 14000–14499 and
        // yields QZX_PRD_ID, while "16000" comes back as "16000".
        if (!StringUtils.isTrimEmpty(productId)) {
            try {
                int searchId = Integer.parseInt(productId);
                if (14000 <= searchId && searchId <= 14499) {
                    productId = QZX_PRD_ID;
                } else if (15100 <= searchId && searchId <= 15999) {
                    productId = FINEVIDEO_PRD_ID;
                } else if (-1 <= searchId && searchId <= 1499) {
                    productId = CZWY_PRD_ID;
                } else if (15000 <= searchId && searchId <= 15099) {
                    productId = JDD_PRD_ID;
                } else if (17400 <= searchId && searchId <= 17499) {
                    productId = SDH_PRD_ID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return productId;
    }

    public static String getRewardUnit() {
        // Once the cache is set it always wins, even if the config changes later.
        if (!TextUtils.isEmpty(sRewardUnit)) {
            return sRewardUnit;
        }

        String productId = AdCoreConfig.getProductId();
        String rewardUnit = "";
        if (AdCoreConfig.getConfig() != null) {
            rewardUnit = AdCoreConfig.getConfig().getRewardUnit();
        }
        if (!TextUtils.isEmpty(rewardUnit)) {//如果配置文件里配置了返回配置文件
            sRewardUnit = rewardUnit;
            return sRewardUnit;
        }

        // Used only when the config supplies no unit; the product id decides which of the two
        // fallback units is cached.
        if (StringDecoder.decode("").equals(productId)) {
            sRewardUnit =  StringDecoder.decode("");
        } else {
            sRewardUnit = StringDecoder.decode("");
        }
        return sRewardUnit;
    }

    /**
     * 是否是QZX产品
     */
    public static boolean isQzx() {
        String productId = AdCoreConfig.getProductId();
        boolean isQzx = false;
        try {
            // A null or non-numeric product id throws NumberFormatException, which is swallowed,
            // so the method returns false.
            int searchId = Integer.valueOf(productId);
            if (14000 <= searchId && searchId <= 14499) {
                isQzx = true;
            }
        } catch (NumberFormatException ignored) {
        }
        return isQzx;
    }

    /**
     * 将字符串中的APP名称占位符替换成APP名称
     */
    public static String replaceAppName(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return str;
        }

        if (TextUtils.isEmpty(sAppName)) {
            sAppName = DeviceUtils.getAppName(context, context.getPackageName());
        }

        // replaceAll treats the key as a regular expression and the app name as a replacement
        // template, so any special characters in either are interpreted that way.
        return str.replaceAll(KEY_APP_NAME, sAppName);
    }

    /**
     * 替换textview里的奖励单位占位符
     */
    public static void replaceRewardUnit(TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence source = textView.getText();
        // Only plain String text is rewritten; styled text such as a Spanned is left as it is.
        if (source instanceof String) {
            String content = (String) source;
            String rewardUnit = getRewardUnit();
            textView.setText(content.replaceAll(KEY_REWARD_UNIT, rewardUnit));
        }
    }

    /**
     * 将字符串中的奖励单位占位符替换成奖励单位
     */
    public static String replaceRewardUnit(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        }
        String rewardUnit = getRewardUnit();
        return sourceStr.replaceAll(KEY_REWARD_UNIT, rewardUnit);
    }
}
