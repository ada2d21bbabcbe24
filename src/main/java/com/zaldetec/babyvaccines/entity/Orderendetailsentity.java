/*
 * Models one appointment's details: code, message and a single InfoBean. Its InfoBean has the
 * fields of Orderentity.InfoBean plus sex and age. Unlike that one, it is Serializable, so it can
 * be passed as an extra.
 */
package com.zaldetec.babyvaccines.entity;

import java.io.Serializable;

public class Orderendetailsentity {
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

    public static class InfoBean implements Serializable {
        private String orderID;
        private String orderName;
        private String sex;
        private String age;
        private String column;
        private String orderAdress;
        private String orderTime;
        /**
         * An int flag next to planningName, as in the list entity; nothing here ties the two
         * together.
         */
        private int isPlanning;
        private String planningName;

        public String getOrderID() {
            return orderID;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getColumn() {
            return column;
        }

        public String getOrderAdress() {
            return orderAdress;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public int getIsPlanning() {
            return isPlanning;
        }

        public String getPlanningName() {
            return planningName;
        }
    }
}
