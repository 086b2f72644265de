/*
 * Data holder for the parameters of an A/B test request: a product id, device id, signature and
 * timestamp, all set at once by the constructor and changeable later through setters.
 */
package com.quavonex.hongbao.def;

public class ABTestParamBean {

    /**
     * deviceId : string
     * prdId : string
     * signature : string
     * timestamp : long
     */

    private String deviceId;
    private String prdId;
    private String signature;
    /**
     * Boxed, so a null timestamp can be passed to the constructor and stays null.
     */
    private Long   timestamp;

    /**
     * Argument order is prdId before deviceId, unlike the field order; both are Strings, so
     * swapping them still compiles and silently mixes the values.
     */
    public ABTestParamBean(String prdId, String deviceId, String signature, Long timestamp) {
        this.prdId = prdId;
        this.deviceId = deviceId;
        this.signature = signature;
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPrdId() {
        return prdId;
    }

    public String getSignature() {
        return signature;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ABTestConfigBean{" +
                "prdId='" + prdId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", signature='" + signature + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
