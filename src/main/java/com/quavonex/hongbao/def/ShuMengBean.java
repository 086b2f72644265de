/*
 * Indicator query result made of an int code, a success flag and a list of code/value pairs. No
 * field has a setter. Until the fields are filled, success reads false and data reads null, so
 * callers should check both before iterating.
 */
package com.quavonex.hongbao.def;

import java.util.List;

/**
 * 数盟风控查询结果
 */
public class ShuMengBean {

    private int code;
    private boolean success;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String indicatorCode;
        private String indicatorValue;

        public String getIndicatorCode() {
            return indicatorCode;
        }

        public String getIndicatorValue() {
            return indicatorValue;
        }
    }
}
