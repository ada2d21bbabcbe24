/*
 * Models a response listing growth log records: code, message and a list of DataBean entries.
 * Every value, numbers and times included, is a String, and RecordbabyAdapter formats them by
 * record type. DataBean is Serializable, so a record can be passed on as an extra.
 */
package com.zaldetec.babyvaccines.entity;

import java.io.Serializable;
import java.util.List;

public class Babyentity {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String bblogid;
        private String bbid;
        private String logType;
        /**
         * Holds duration text for sleep records and a bare number for weight, height or head
         * records; the unit is added only when the value is shown.
         */
        private String logValue;
        private String sleepTime;
        private String getupTime;
        private String logTimeStr;

        public String getBblogid() {
            return bblogid;
        }

        public String getBbid() {
            return bbid;
        }

        public String getLogType() {
            return logType;
        }

        public String getLogValue() {
            return logValue;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public String getGetupTime() {
            return getupTime;
        }

        public String getLogTimeStr() {
            return logTimeStr;
        }
    }
}
