/*
 * Request body that wraps its signed parameters in a single data field. It offers only setData and
 * the nested constructor, with no getters, so from Java its values can be written but not read
 * back.
 */
package com.quavonex.hongbao.def;

import java.util.List;

/**
 * 用户配置请求参数
 */
public class ConfigParamBean {

    private DataDTO data;

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String appKey;
        private String pheader;
        private List<String> params;
        private String deviceId;
        private String prdId;
        private String signature;
        private Long timestamp;

        /**
         * Stores every argument exactly as given, nulls included. params keeps the caller's list
         * reference, not a copy.
         */
        public DataDTO(String appKey, String pheader, List<String> params, String deviceId, String prdId, String signature, Long timestamp) {
            this.appKey = appKey;
            this.pheader = pheader;
            this.params = params;
            this.deviceId = deviceId;
            this.prdId = prdId;
            this.signature = signature;
            this.timestamp = timestamp;
        }
    }
}
