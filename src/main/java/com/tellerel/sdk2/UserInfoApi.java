/*
 * Posts the session's default params to the userinfo endpoint and delivers the reply, parsed as
 * UserInfo, to the listener.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.UserInfo;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.RequestUtils;

public class UserInfoApi {

    /**
     * 当前用户的平台币、星币与绑定币
     */
    public static void getUserInfo(RequestListener<UserInfo> listener) {
        RequestUtils.post(ApiUrls.userInfo, RequestUtils.params(), UserInfo.class, listener);
    }
}
