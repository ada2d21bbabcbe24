/*
 * A server reply with an int status code, a message and a single InfoBean carrying two strings,
 * jumpUrl and jumpType; each field is read through a getter only.
 */
package com.zaldetec.babyvaccines.entity;

public class RegionLinkentity {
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
        private String jumpUrl;
        private String jumpType;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getJumpType() {
            return jumpType;
        }
    }
}
