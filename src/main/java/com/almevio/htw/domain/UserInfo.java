/*
 * ApiClient.login fills this from the server's success payload, with age stored as text. pay and
 * submitRole then read username from the shared instance, so a successful login must come first
 * for those requests to carry a user.
 */
package com.almevio.htw.domain;

public class UserInfo {

	private String username;

	private String age; // 玩家年龄

	private String login_time; // 登录时间

	private String token; // 登录token

	public String getAge() {
		return age;
	}

	public String getLogin_time() {
		return login_time;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setLogin_time(String loginTime) {
		login_time = loginTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsername(String username) {
		this.username = username;
	}



}
