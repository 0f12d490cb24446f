/*
 * Target of the userinfo reply parse; its data field holds a UserBallBean.User.
 */
package com.tellerel.sdk2.beans;

/**
 * 用户信息: 平台币、星币与绑定币
 */
public class UserInfo {

    private UserBallBean.User data;

    public UserBallBean.User getData() {
        return data;
    }
}
