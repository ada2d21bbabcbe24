/*
 * A server reply with an int status code, a message and one InfoBean holding a version number and
 * the update notes, both as strings; only getters are declared.
 */
package com.zaldetec.babyvaccines.entity;

public class Versionentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
