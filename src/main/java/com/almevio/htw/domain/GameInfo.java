/*
 * Holds a single game ID string behind a getter and setter.
 */
package com.almevio.htw.domain;

public class GameInfo {

	private String gameid;// 游戏ID

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

}
