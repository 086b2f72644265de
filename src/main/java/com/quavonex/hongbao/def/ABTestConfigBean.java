/*
 * Data holder for one A/B test entry: an experiment id, a numeric id, two variant strings and a
 * text field, each read and written through a plain getter and setter with no checks or defaults.
 */
package com.quavonex.hongbao.def;

public class ABTestConfigBean {

    private String     experimentId;
    /**
     * Boxed, so it stays null when never set; unboxing it to int would then throw.
     */
    private Integer    id;
    private String     test_A;
    private String     test_B;
    private String     txt;

    public String getExperimentId() {
        return experimentId;
    }

    public Integer getId() {
        return id;
    }

    public String getTest_A() {
        return test_A;
    }

    public String getTest_B() {
        return test_B;
    }

    public String getTxt() {
        return txt;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTest_A(String test_A) {
        this.test_A = test_A;
    }

    public void setTest_B(String test_B) {
        this.test_B = test_B;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
