/*
 * Fastjson request payload for an impression report: a token plus a list of position entries, each
 * holding one position id.
 */
package com.obraren.sceneadsdk.kuaishoucore.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ImpressionRequestBody {
    /**
     * sdkToken
     */
    @JSONField(name = "sdkToken")
    public String sdkToken;
    /**
     * 广告请求信息
     */
    @JSONField(name = "adImpInfo")
    public List<ImpressionInfo> adImpInfo;

    /**
     * One position entry in the adImpInfo list.
     */
    public static class ImpressionInfo {
        @JSONField(name = "posId")
        public String posId;
    }
}
