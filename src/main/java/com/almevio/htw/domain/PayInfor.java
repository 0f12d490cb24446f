/*
 * Mutable description of one purchase. ApiClient.pay copies most of these fields into its JSON
 * body under lowercase keys. org.json drops a key whose value is null, so unset string fields are
 * simply absent from the request.
 */
package com.almevio.htw.domain;

public class PayInfor {
	private String RoleId;
	private String RoleName;
	/**
	 * Sent by ApiClient.pay under the "rolelevel" key.
	 */
	private String UserLevel;
	private double price;
	/**
	 * An int rather than text, so it goes into the JSON as a number, 0 if never set.
	 */
	private int count;
	private String goodsID;
	private String goodsdesc;
	private String goodsName;
	private String gameRoleBalance;
	private String ServerId;
	private String ServerName;
	/**
	 * Sent as "cporderid", which lets the server tie the payment back to the caller's own order.
	 */
	private String cpOrderID;
	private String extrasParams;
	private String VipLevel;
	private String partyName;
	/**
	 * Kept as text and sent as given under "amount".
	 */
	private String amount;
	/**
	 * Sent unchanged as "sign"; nothing in this class computes it, so the caller sets it before
	 * calling pay.
	 */
	private String sign;

	public String getAmount() {
		return amount;
	}

	public int getCount() {
		return count;
	}

	public String getCpOrderID() {
		return cpOrderID;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public String getGameRoleBalance() {
		return gameRoleBalance;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsdesc() {
		return goodsdesc;
	}

	public String getPartyName() {
		return partyName;
	}

	public double getPrice() {
		return price;
	}

	public String getRoleId() {
		return RoleId;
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

	public String getSign() {
		return sign;
	}

	public String getUserLevel() {
		return UserLevel;
	}

	public String getVipLevel() {
		return VipLevel;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	public void setGameRoleBalance(String gameRoleBalance) {
		this.gameRoleBalance = gameRoleBalance;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsdesc(String goodsdesc) {
		this.goodsdesc = goodsdesc;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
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

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	public void setVipLevel(String vipLevel) {
		VipLevel = vipLevel;
	}

}
