/*
 * Static fields shared across the process; RequestUtils.params reads appId, user and token from
 * here for every request.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.UserBallBean;

/**
 * 初始化时的 key 与当前登录的用户
 */
public class SdkSession {
    public static String appId;
    public static String loginKey;
    public static String payKey;
    public static UserBallBean.User user;
    public static String token;
}
