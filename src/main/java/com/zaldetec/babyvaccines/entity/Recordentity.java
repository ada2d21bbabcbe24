/*
 * A server reply with an int status code, a message and a list of InfoBean records, each holding
 * seven strings about one vaccine record plus one int, isPlanning. Both classes declare only
 * getters, so nothing in them sets a field.
 */
package com.zaldetec.babyvaccines.entity;

import java.util.List;

public class Recordentity {
    private int code;
    private String msg;
    /**
     * getInfo returns this same list object, so a caller that changes the list changes the
     * entity's contents.
     */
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
        private String recordID;
        private String vaccineName;
        private String vaccinepeople;
        private String dose;
        private String vaccineUnit;
        private String vaccineTime;
        private int isPlanning;
        private String planningName;

        public String getRecordID() {
            return recordID;
        }

        public String getVaccineName() {
            return vaccineName;
        }

        public String getVaccinepeople() {
            return vaccinepeople;
        }

        public String getDose() {
            return dose;
        }

        public String getVaccineUnit() {
            return vaccineUnit;
        }

        public String getVaccineTime() {
            return vaccineTime;
        }

        public int getIsPlanning() {
            return isPlanning;
        }

        public String getPlanningName() {
            return planningName;
        }
    }
}
