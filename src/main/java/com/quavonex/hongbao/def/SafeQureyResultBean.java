package com.quavonex.hongbao.def;

import android.text.TextUtils;

/**
 * Data holder for one indicator result made of a code, a date and a value. Only the value getter
 * substitutes a default; the code and date getters may return null.
 */
public class SafeQureyResultBean {

    private String indicatorCode;
    private String indicatorDate;
    private String indicatorValue;

    public String getIndicatorCode() {
        return indicatorCode;
    }

    public String getIndicatorDate() {
        return indicatorDate;
    }

    public String getIndicatorValue() {
        // Null and "" both come back as "", so callers can call String methods on the result
        // without a null check.
        return TextUtils.isEmpty(indicatorValue)?"":indicatorValue;
    }

    public void setIndicatorCode(String indicatorCode) {
        this.indicatorCode = indicatorCode;
    }

    public void setIndicatorDate(String indicatorDate) {
        this.indicatorDate = indicatorDate;
    }

    public void setIndicatorValue(String indicatorValue) {
        this.indicatorValue = indicatorValue;
    }
}
