/*
 * The ad network ids sent from the server for one platform, with a list view that keeps only the
 * values that are filled in.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台下发的广告联盟 id 配置
 */
public class AdSourceIDConfig {

    public String platform;

    public String appId;

    public String appKey;

    public String appSecret;

    /**
     * 已配置的 id，按 appId、appKey、appSecret 的顺序
     */
    public List<String> toList() {
        // Null and empty values are dropped, so positions shift: appId "a", no appKey and
        // appSecret "s" give ["a", "s"], and an index does not tell which field a value came from.
        List<String> list = new ArrayList<>();
        if (appId != null && !appId.isEmpty()) {
            list.add(appId);
        }
        if (appKey != null && !appKey.isEmpty()) {
            list.add(appKey);
        }
        if (appSecret != null && !appSecret.isEmpty()) {
            list.add(appSecret);
        }
        return list;
    }

    @Override
    public String toString() {
        return "AdSourceIDConfig{platform=" + platform + ", appId=" + appId + ", appKey=" + appKey
                + ", appSecret=" + appSecret + '}';
    }
}
