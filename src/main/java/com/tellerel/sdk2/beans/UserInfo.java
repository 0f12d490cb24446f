package com.tellerel.sdk2.beans;

/**
 * 用户的平台币、星币与绑定币
 */
public class UserInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String bind;
        private String coin;
        private String star;

        public String getBind() {
            return bind;
        }

        public String getCoin() {
            return coin;
        }

        public String getStar() {
            return star;
        }
    }
}
