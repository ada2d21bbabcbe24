/*
 * Models a reply whose info is a single object, not a list, holding the wxID and wxcodeUrl strings
 * alongside the usual code and message.
 */
package com.zaldetec.babyvaccines.entity;

public class Contactentity {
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
        private String wxID;
        private String wxcodeUrl;

        public String getWxID() {
            return wxID;
        }

        public String getWxcodeUrl() {
            return wxcodeUrl;
        }
    }
}
