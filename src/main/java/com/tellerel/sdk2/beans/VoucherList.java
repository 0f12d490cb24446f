/*
 * Gson target for a voucher list reply, nested to match JSON shaped like
 * {"data":{"data":[{"id":3,"name":"a","game_info":{"icon":"b"}}]}}. VoucherApi parses both list
 * endpoints into it.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 代金券列表
 */
public class VoucherList {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * This list is null when the reply has no inner data array, so getData().getData() needs a
         * null check.
         */
        private ArrayList<Voucher> data;

        public ArrayList<Voucher> getData() {
            return data;
        }

        public static class Voucher {
            /**
             * When a reply omits a numeric key, id or type stays 0; when it omits a text key or
             * game_info, that field stays null.
             */
            private int id;
            private String name;
            private int type;
            private String jian;
            private String money;
            private String end_time;
            private GameInfo game_info;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getJian() {
                return jian;
            }

            public String getMoney() {
                return money;
            }

            public String getEnd_time() {
                return end_time;
            }

            public GameInfo getGame_info() {
                return game_info;
            }

            public static class GameInfo {
                private String icon;
                private String biaoqian;

                public String getIcon() {
                    return icon;
                }

                public String getBiaoqian() {
                    return biaoqian;
                }
            }
        }
    }
}
