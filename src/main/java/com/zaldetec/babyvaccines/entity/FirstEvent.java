package com.zaldetec.babyvaccines.entity;

/**
 * EventBus message between the main screen and its tabs.
 */
public class FirstEvent {
    private String msg;

    /**
     * The string is the whole payload and is stored as given, including null.
     */
    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
