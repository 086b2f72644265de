/*
 * Data holder for an A/B test group reply: a message, a numeric code, a success flag and a nested
 * DataDTO with the experiment details. Getters and setters copy values straight through, and every
 * field is boxed or an object, so any of them is null until set. toString prints the outer fields
 * and, through DataDTO.toString, the nested ones in a single line.
 */
package com.quavonex.hongbao.def;

public class ABTestGroupBean {

    private String msg;
    private Integer code;
    private DataDTO data;
    private Boolean success;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ABTestGroupBean{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                ", success=" + success +
                '}';
    }

    /**
     * Static nested, so it can be built without an ABTestGroupBean instance.
     */
    public static class DataDTO {

        private String  experimentId;
        private Integer markNum;
        private Boolean status;
        /**
         * Declared as Object, so any value type can be held here; callers must check the type
         * before casting.
         */
        private Object  msg;
        private Integer experimentStatus;
        /**
         * Boolean rather than boolean, so an unset value is null and an if on it would throw when
         * unboxed.
         */
        private Boolean whiteUser;

        public String getExperimentId() {
            return experimentId;
        }

        public Integer getExperimentStatus() {
            return experimentStatus;
        }

        public Integer getMarkNum() {
            return markNum;
        }

        public Object getMsg() {
            return msg;
        }

        public Boolean getStatus() {
            return status;
        }

        public Boolean getWhiteUser() {
            return whiteUser;
        }

        public void setExperimentId(String experimentId) {
            this.experimentId = experimentId;
        }

        public void setExperimentStatus(Integer experimentStatus) {
            this.experimentStatus = experimentStatus;
        }

        public void setMarkNum(Integer markNum) {
            this.markNum = markNum;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

        public void setWhiteUser(Boolean whiteUser) {
            this.whiteUser = whiteUser;
        }

        @Override
        public String toString() {
            // Appended by the outer toString, so it shows inside that one-line text.
            return "DataDTO{" +
                    "experimentId='" + experimentId + '\'' +
                    ", markNum=" + markNum +
                    ", status=" + status +
                    ", msg=" + msg +
                    ", experimentStatus=" + experimentStatus +
                    ", whiteUser=" + whiteUser +
                    '}';
        }
    }
}
