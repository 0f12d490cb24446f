/*
 * Builds each SDK endpoint URL by appending a fixed path to the single host constant, so changing
 * host redirects all of them; referer equals host.
 */
package com.tellerel.sdk2;

public class ApiUrls {
    public static final String host = "http://sdk.kyzh.example/";
    public static final String referer = host;
    public static final String init = host + "sdk/init";
    public static final String login = host + "sdk/login";
    public static final String userInfo = host + "sdk/userinfo";
    public static final String role = host + "sdk/role";
    public static final String generalVouchers = host + "sdk/voucher/general";
    public static final String vouchers648 = host + "sdk/voucher/648";
    public static final String receiveVoucher = host + "sdk/voucher/receive";
    /**
     * The payment page sits outside the sdk/ API paths.
     */
    public static final String payPage = host + "pay/index";
}
