/*
 * A server reply with an int status code, a message and one InfoBean describing a user account:
 * id, nickname, phone, account, invitation link, count, registration and due times, account status
 * and an int vtype. Each field has only a getter.
 */
package com.zaldetec.babyvaccines.entity;

public class UserInfoentity {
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
        private String id;
        private String nickname;
        private String headTmg;
        private String phone;
        private String account;
        private String invitationUrl;
        /**
         * count is kept as text, so a caller that needs a number has to parse it and handle text
         * that is not numeric.
         */
        private String count;
        private String regTime;
        /**
         * regTime and dueTime are plain strings; no date parsing happens here, so their format is
         * whatever the reply carried.
         */
        private String dueTime;
        private String accountstatus;
        private int vtype;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccount() {
            return account;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getCount() {
            return count;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public int getVtype() {
            return vtype;
        }
    }
}
