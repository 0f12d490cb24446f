/*
 * Mutable snapshot of one game character, passed to ApiClient.submitRole. That method copies every
 * one of these fields into its JSON body, mostly under lowercase names. roleCreateTime becomes
 * "rolecdt", gameRoleBalance becomes "rolebalance", and gameRoleGender and gameRolePower become
 * "rolegender" and "rolepower". All fields are strings and start as null; org.json omits a null
 * value, so unset fields never reach the server.
 */
package com.almevio.htw.domain;

public class RoleInfo {
	private String ServerId;
	private String ServerName;
	private String RoleName;
	private String RoleId;
	private String gameRoleBalance;
	private String RoleLevel;
	/**
	 * Sent as "viplevel", a different key from the "rolelevel" used for RoleLevel.
	 */
	private String VipLevel;
	private String partyId;
	private String partyName;
	private String gameRoleGender;
	private String gameRolePower;
	/**
	 * Together with partyRoleName, this describes the role's rank within the party named by
	 * partyId and partyName.
	 */
	private String partyRoleId;
	private String partyRoleName;
	private String professionId;
	private String profession;
	/**
	 * Plain text sent as "rolecdt"; no time format is imposed or checked here.
	 */
	private String roleCreateTime;
	/**
	 * A single string, so any list structure has to be encoded by the caller before it is set.
	 */
	private String friendlist;

	public String getFriendlist() {
		return friendlist;
	}

	public String getGameRoleBalance() {
		return gameRoleBalance;
	}

	public String getGameRoleGender() {
		return gameRoleGender;
	}

	public String getGameRolePower() {
		return gameRolePower;
	}

	public String getPartyId() {
		return partyId;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPartyRoleId() {
		return partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public String getProfession() {
		return profession;
	}

	public String getProfessionId() {
		return professionId;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleId() {
		return RoleId;
	}

	public String getRoleLevel() {
		return RoleLevel;
	}

	public String getRoleName() {
		return RoleName;
	}

	public String getServerId() {
		return ServerId;
	}

	public String getServerName() {
		return ServerName;
	}

	public String getVipLevel() {
		return VipLevel;
	}

	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}

	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}

	public void setGameRoleGender(String gameRoleGender) {
		this.gameRoleGender = gameRoleGender;
	}

	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		RoleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public void setServerId(String serverId) {
		ServerId = serverId;
	}

	public void setServerName(String serverName) {
		ServerName = serverName;
	}

	public void setVipLevel(String vipLevel) {
		VipLevel = vipLevel;
	}

}
