/*
 * Indicator query body that wraps its signed parameters in one data field. Like the config
 * request, it can only be written through setData and the nested constructor.
 */
package com.quavonex.hongbao.def;

/**
 * 风控指标查询参数
 */
public class SafeQueryBean {

    private DataDTO data;

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String appKey;
        private String deviceId;
        private String[] indicatorCodes;
        private String prdId;
        private String signature;
        private Long timestamp;

        /**
         * indicatorCodes keeps the caller's array reference, so later edits to that array show
         * through. timestamp is boxed and may be null.
         */
        public DataDTO(String appKey, String deviceId, String[] indicatorCodes, String prdId, String signature, Long timestamp) {
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.indicatorCodes = indicatorCodes;
            this.prdId = prdId;
            this.signature = signature;
            this.timestamp = timestamp;
        }
    }
}
