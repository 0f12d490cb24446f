/*
 * Holds the signed-in user's profile, which KyzhLib.startLogin parses with Gson from the login
 * reply's data object; the outer class only groups User.
 */
package com.tellerel.sdk2.beans;

import java.io.Serializable;

/**
 * 登录用户的资料, 个人中心由此显示
 */
public class UserBallBean {

    /**
     * Gson fills these fields by reflection, matching JSON keys to field names exactly, so
     * renaming a field stops it from being read. Keys absent from the reply leave their field
     * null. Being Serializable lets a User travel in an Intent or Bundle.
     */
    public static class User implements Serializable {
        private String uid;
        private String head;
        private String pet_name;
        private String user_name;
        private String bind;
        private String coin;
        private String star;
        private String idcard_verify;
        private String phone;
        private String version;

        public String getUid() {
            return uid;
        }

        public String getHead() {
            return head;
        }

        public String getPet_name() {
            return pet_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getBind() {
            return bind;
        }

        public String getCoin() {
            return coin;
        }

        public String getStar() {
            return star;
        }

        public String getIdcard_verify() {
            return idcard_verify;
        }

        public String getPhone() {
            return phone;
        }

        public String getVersion() {
            return version;
        }
    }
}
