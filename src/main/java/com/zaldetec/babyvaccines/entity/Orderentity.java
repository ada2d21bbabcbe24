/*
 * Models the appointment list: code, message and a list of InfoBean rows. OrderAdapter shows the
 * name, column, address and time from each row and hands back only orderID. isPlanning and
 * planningName are carried but not shown there. InfoBean is not Serializable.
 */
package com.zaldetec.babyvaccines.entity;

import java.util.List;

public class Orderentity {
    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String orderID;
        private String orderName;
        /**
         * Displayed as is in OrderAdapter's column view.
         */
        private String column;
        private String orderAdress;
        private String orderTime;
        private int isPlanning;
        private String planningName;

        public String getOrderID() {
            return orderID;
        }

        public String getOrderName() {
            return orderName;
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
