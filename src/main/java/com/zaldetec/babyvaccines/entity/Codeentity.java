/*
 * Models a bare reply carrying only a status code and message.
 */
package com.zaldetec.babyvaccines.entity;

public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
