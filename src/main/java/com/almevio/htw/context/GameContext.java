/*
 * Holds the SDK's shared state in static fields. init creates fresh login, user, game and channel
 * holders, fills the game id, channel name and the four key strings from the manifest meta-data,
 * then caches a device id. The getters return those same instances, so other classes change them
 * in place, and each getter returns null until init has run. getDeviceId and getAndroidId read
 * identifiers on demand from whatever Context they are given.
 */
package com.almevio.htw.context;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevio.htw.domain.ChannelInfo;
import com.almevio.htw.domain.GameInfo;
import com.almevio.htw.domain.LoginInfo;
import com.almevio.htw.domain.UserInfo;

public class GameContext {
	
	/**
	 * Set from the WL_APP_ID meta-data entry by loadMetaData; stays null if the application has no
	 * meta-data bundle.
	 */
	public static String appId;// AppId
	
	public static String payKey;// 支付key
	
	public static String loginKey;// 登录key
	
	public static String cipherKey;// 通信密钥
	
	private static LoginInfo loginInfo;
	private static UserInfo userInfo;
	
	private static GameInfo gameInfo;
	
	private static ChannelInfo channelInfo;
	
	/**
	 * Starts as an empty string; init replaces it with getDeviceId's result, which is also empty
	 * when the read is skipped.
	 */
	private static String deviceId="";
	
	public static ChannelInfo getChannelInfo() {
		return channelInfo;
	}
	
	/**
	 * 用于获取手机的IMEI
	 * 
	 */

	public static String getDeviceId(Context context) {


        // 高于 Android 9 时不读取
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }

        // 如果沒有授權該權限
        int state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE granted, the telephony call is never reached and "" comes back
        // instead.
        if (PackageManager.PERMISSION_GRANTED != state) {


            return "";
        }

        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();





	}
	
	/**
	 * Order matters: the holders must exist before loadMetaData, because it writes into gameInfo
	 * and channelInfo, which are null before this point.
	 */
	public static void init(Activity activity){
		loginInfo = new LoginInfo();
		userInfo = new UserInfo();
		gameInfo = new GameInfo();
		channelInfo = new ChannelInfo();
		loadMetaData(activity);
		deviceId = getDeviceId(activity);
	}
	
	public static GameInfo getGameInfo() {
		return gameInfo;
	}
	
	/** 加载应用的metadata*/
	public static void loadMetaData(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				// Bundle.getInt yields 0 for a missing key, so an absent entry gives the game id
				// "0"; concatenating with "" turns the int into text.
				GameContext.gameInfo.setGameid(metaData.getInt("Whtwsdk_GameId")+"");
				// The channel id is set to an empty string here, replacing ChannelInfo's default
				// of "1".
				GameContext.channelInfo.setChannelID("");
				GameContext.channelInfo.setChannelName(metaData.getString("Whtwsdk_ChannelName"));
				Log.e("Wsdk",gameInfo.getGameid()+"    "+channelInfo.getChannelID());

				appId = metaData.getString("WL_APP_ID");

				loginKey = metaData.getString("WL_LOGIN_KEY");

				payKey = metaData.getString("WL_PAY_KEY");

				cipherKey = metaData.getString("Whtwsdk_CipherKey");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Wsdk", "gameid or ChannelId 获取失败");
			e.printStackTrace();
		}
	}



	public static LoginInfo getLoginInfo(){
		return loginInfo;
	}

	public static String getAndroidId(Context context){
        String androidid=Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("sdk androidid:",androidid);
        return androidid;
    }

	
	public static UserInfo getUserInfo(){
		return userInfo;
	}

}
