/*
 * Sends SDK requests over HTTP. Each public call builds JSON from the GameContext holders plus the
 * caller's bean. postRequest encrypts that JSON with CipherUtil and posts it, trying up to twice.
 * readStream turns the reply into text, and CipherUtil.decrypt restores the response JSON. The
 * Context is static, set through getInstance, and used only for device ids. login writes its
 * results into GameContext's UserInfo, which pay and submitRole later read for the username. Every
 * call blocks, including 3-second sleeps, so callers run it off the main thread, where Android
 * rejects network I/O.
 */
package com.almevio.htw.net;

import android.content.Context;
import android.util.Log;

import com.almevio.htw.context.CipherUtil;
import com.almevio.htw.context.GameContext;
import com.almevio.htw.domain.PayInfor;
import com.almevio.htw.domain.RoleInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	private static Context context;
	private static ApiClient instance;

	private ApiClient(Context context) {
		ApiClient.context = context;
	}

	/**
	 * A new instance is built only when none exists or the stored context is null; otherwise the
	 * earlier instance is returned and the argument is ignored.
	 */
	public static ApiClient getInstance(Context context) {
		if (instance == null || ApiClient.context == null)
			instance = new ApiClient(context);
		return instance;
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and closes it. Returns "" for a null stream or on
	 * IOException.
	 */
	public static String readStream(InputStream is) {
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			int length = -1;
			byte[] buff = new byte[4096];
			try {
				while ((length = is.read(buff)) != -1) {
					sb.append(new String(buff, 0, length));
				}
				is.close();
				// 数组结果包装成对象
				if (sb.length() > 0 && sb.charAt(0) == '[') {
					sb.insert(0, "{\"jarray\":");
					sb.append("}");
				}
				return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public InputStream postRequest(String url, String postData) {
		HttpClient hc = HttpClientProvider.getHttpClient();
		if (hc != null) {
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("content-type", "text/html");
			Log.e("sdk","request url:::"+url);
			// With null postData, the POST is sent with no body at all.
			if (postData != null) {
				postData = CipherUtil.encrypt(postData);
				httppost.setEntity(new ByteArrayEntity(postData.getBytes()));
			}
			// At most two attempts. A non-200 status or an exception is followed by a 3-second
			// wait before the next try. For example, a 500 followed by a timeout costs about 6
			// seconds plus the request time, then returns null.
			for (int i = 0; i < 2; i++) {
				try {
					HttpResponse response = hc.execute(httppost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						// Returns the live content stream; readStream reads it and closes it.
						return entity.getContent();
					}
				} catch (ClientProtocolException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Log.e("sdk", "网络连接异常");
					e.printStackTrace();
				}
			}
		}
		// A null result becomes "" in readStream, so callers see an empty reply.
		return null;
	}

	/**
	 * 用户登陆
	 * 
	 */
	public String login() {
		// Return codes: "1" means success; "0" means an empty reply or a JSON error; any other
		// value is the server's message from key "b".
		String backinfo="0";
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", GameContext.getLoginInfo().getLoginUser());
			jo.put("imeil", GameContext.getDeviceId(context));
			// gameid and channelname come from LoginInfo, not GameInfo or ChannelInfo, so the
			// caller must copy them there before login.
			jo.put("gameid", GameContext.getLoginInfo().getGameid());
			jo.put("age", GameContext.getLoginInfo().getAge());
			jo.put("androidid", GameContext.getAndroidId(context));
			jo.put("channelname", GameContext.getLoginInfo().getChannelName());
			jo.put("os", GameContext.getLoginInfo().getPhoneType());
			jo.put("extrasparams", GameContext.getLoginInfo().getExtrasparams());
			InputStream is = postRequest(
					"http://api.sdkhost.example/sdkstandard/login/index",
					jo.toString());

			String result = CipherUtil.decrypt(readStream(is));
			if (result != null && !result.equals("")) {
				JSONObject jobe = new JSONObject(result);
				// Reply layout: "a" is the status (1 means success), "b" is the message, and "c"
				// is the payload object.
				if (jobe.getInt("a") == 1) {
					jobe = jobe.getJSONObject("c");
					GameContext.getUserInfo().setLogin_time(jobe.getString("logintime"));
					GameContext.getUserInfo().setUsername(jobe.getString("username"));
					GameContext.getUserInfo().setToken(jobe.getString("token"));
					// Age arrives as an int and is stored as text, so 18 becomes "18".
					GameContext.getUserInfo().setAge(jobe.getInt("age")+"");
					backinfo = "1";
				} else {
					return jobe.getString("b");
				}
			} else {
				backinfo = "0";
			}
		} catch (JSONException e1) {
		}
		return backinfo;
	}

	/**
	 * 支付
	 * 
	 */
	public String pay(PayInfor payInfor) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("roleid", payInfor.getRoleId());
			jo.put("serverid", payInfor.getServerId());
			jo.put("servername", payInfor.getServerName());
			jo.put("rolename", payInfor.getRoleName());
			jo.put("rolelevel", payInfor.getUserLevel());
			jo.put("viplevel", payInfor.getVipLevel());
			jo.put("partyname", payInfor.getPartyName());
			jo.put("cporderid", payInfor.getCpOrderID());
			jo.put("amount", payInfor.getAmount());
			jo.put("count", payInfor.getCount());
			jo.put("androidid", GameContext.getAndroidId(context));
			jo.put("imeil", GameContext.getDeviceId(context));
			jo.put("rolebalance", payInfor.getGameRoleBalance());
			jo.put("extrasparams", payInfor.getExtrasParams());
			jo.put("goodsid", payInfor.getGoodsID());
			jo.put("goodsname", payInfor.getGoodsName());
			// The operating system is fixed to "android" here, unlike login, which sends
			// LoginInfo's phone type.
			jo.put("os", "android");
			jo.put("channelname", GameContext.getChannelInfo().getChannelName());
			jo.put("gameid", GameContext.getGameInfo().getGameid());
			// Taken from the UserInfo that login fills; before a successful login it is null and
			// the key is dropped.
			jo.put("username", GameContext.getUserInfo().getUsername());
			jo.put("sign", payInfor.getSign());
			InputStream is = postRequest("http://api.sdkhost.example/sdkstandard/pay/indexnew", jo.toString());
			String result = CipherUtil.decrypt(readStream(is));
			// The decrypted reply goes back to the caller unparsed; "0" is returned for an empty
			// reply or a JSON error.
			if (result != null && !result.equals("")) {
				return result;
			}
		} catch (JSONException e) {
		}
		return "0";
	}

	/**
	 * 角色提交接口
	 * 
	 */
	public String submitRole(RoleInfo roleInfo) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("roleid", roleInfo.getRoleId());
			jo.put("serverid", roleInfo.getServerId());
			jo.put("servername", roleInfo.getServerName());
			jo.put("rolename", roleInfo.getRoleName());
			jo.put("rolelevel", roleInfo.getRoleLevel());
			jo.put("viplevel", roleInfo.getVipLevel());
			jo.put("partyid", roleInfo.getPartyId());
			jo.put("imeil", GameContext.getDeviceId(context));
			jo.put("androidid", GameContext.getAndroidId(context));
			jo.put("partyname", roleInfo.getPartyName());
			jo.put("rolegender", roleInfo.getGameRoleGender());
			jo.put("rolepower", roleInfo.getGameRolePower());
			jo.put("professionid", roleInfo.getProfessionId());
			jo.put("profession", roleInfo.getProfession());
			jo.put("friendlist", roleInfo.getFriendlist());
			jo.put("partyroleid", roleInfo.getPartyRoleId());
			jo.put("partyrolename", roleInfo.getPartyRoleName());
			jo.put("rolecdt", roleInfo.getRoleCreateTime());
			jo.put("rolebalance", roleInfo.getGameRoleBalance());
			jo.put("username", GameContext.getUserInfo().getUsername());
			jo.put("gameid", GameContext.getGameInfo().getGameid());
			jo.put("channelname", GameContext.getChannelInfo().getChannelName());
			InputStream is = postRequest("http://api.sdkhost.example/sdkstandard/role/index", jo.toString());
			String result = CipherUtil.decrypt(readStream(is));
		} catch (JSONException e) {

		}
		return "1";
	}

}
