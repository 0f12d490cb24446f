/*
 * Plain holder for the login request fields. GameContext keeps a single instance, and
 * ApiClient.login copies every getter into its request JSON. Callers must therefore set these
 * fields before login; unset fields stay null.
 */
package com.almevio.htw.domain;

public class LoginInfo {

	private String phoneType;
	private String gameid;
	private String age;//玩家年龄
	private String LoginUser;//账号
	private String ChannelName;// 渠道
	private String extrasparams;

	public String getAge() {
		return age;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public String getExtrasparams() {
		return extrasparams;
	}

	public String getGameid() {
		return gameid;
	}

	public String getLoginUser() {
		return LoginUser;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setAge(String age) {
		this.age = age;
	}


	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}

	public void setExtrasparams(String extrasparams) {
		this.extrasparams = extrasparams;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setLoginUser(String loginUser) {
		LoginUser = loginUser;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}





}
