/*
 * Models one vaccination record's details: code, message and a single InfoBean with twelve fields.
 * Besides the four values RecordAdapter shows (vaccine name, planning name, dose and time), it
 * carries the record id, person, sex, age, manufacturer, batch, unit and isPlanning.
 */
package com.zaldetec.babyvaccines.entity;

import java.io.Serializable;

public class Recorddetailsentity {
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

    /**
     * Serializable, so a details object can be passed whole as an extra.
     */
    public static class InfoBean implements Serializable {
        private String recordID;
        private String vaccineName;
        private String vaccinepeople;
        private String sex;
        private String age;
        /**
         * Dose is a String, so no numeric check or arithmetic applies to it here.
         */
        private String dose;
        private String manufacturer;
        private String vaccineBatch;
        private String vaccineUnit;
        private String vaccineTime;
        /**
         * The only numeric field; everything else, times included, is a String.
         */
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

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getDose() {
            return dose;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getVaccineBatch() {
            return vaccineBatch;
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
