/*
 * Models the list of babies: code, message and a list of DataBean entries. ArchivesAdapter shows
 * the name, sex and birth date and hands the whole bean to its tap listener. Because the bean is
 * Serializable, it can be passed on as an extra.
 */
package com.zaldetec.babyvaccines.entity;

import java.io.Serializable;
import java.util.List;

public class Babylistentity {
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

    public static class DataBean implements Serializable {
        private String bbid;
        private String babyName;
        private String babySex;
        private String dateBirth;
        /**
         * Height, weight and circumference arrive as Strings, not numbers.
         */
        private String height;
        private String weight;
        private String circumference;

        public String getBbid() {
            return bbid;
        }

        public String getBabyName() {
            return babyName;
        }

        public String getBabySex() {
            return babySex;
        }

        public String getDateBirth() {
            return dateBirth;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getCircumference() {
            return circumference;
        }
    }
}
