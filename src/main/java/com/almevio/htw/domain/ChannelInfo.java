/*
 * Mutable channel name and id pair; both defaults remain only until GameContext.loadMetaData
 * overwrites them.
 */
package com.almevio.htw.domain;

public class ChannelInfo {

	private String ChannelName = "cps001";// 渠道名称(英文)
	private String ChannelID = "1";

	public String getChannelID() {
		return ChannelID;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}

	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}


}
