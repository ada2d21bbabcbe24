/*
 * Models a list response: a numeric code, a message and a list of InfoBean rows, each with an
 * article id, title, image string and isPlanning flag. The fields have no setters, so values come
 * from field reflection, such as the Gson converter in ApiRetrofit, or from the InfoBean
 * constructor.
 */
package com.zaldetec.babyvaccines.entity;

import java.util.List;

public class Articleentity {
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
        private String articleID;
        private String title;
        private String image;
        /**
         * VaccinesAdapter treats 3 as a section header row.
         */
        private int isPlanning;

        public InfoBean() {
        }

        public InfoBean(String articleID, String title, String image, int isPlanning) {
            this.articleID = articleID;
            this.title = title;
            this.image = image;
            this.isPlanning = isPlanning;
        }

        public String getArticleID() {
            return articleID;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getIsPlanning() {
            return isPlanning;
        }
    }
}
