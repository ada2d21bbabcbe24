/*
 * Models a banner list: code, message and DataBean entries that pair a link string with an integer
 * approute; nothing here interprets either value.
 */
package com.zaldetec.babyvaccines.entity;

import java.util.List;

public class Bannerentity {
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

    public static class DataBean {
        private String link;
        private int approute;

        public String getLink() {
            return link;
        }

        public int getApproute() {
            return approute;
        }
    }
}
