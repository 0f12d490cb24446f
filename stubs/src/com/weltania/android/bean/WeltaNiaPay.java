/*
 * Stand-in for the WeltaNia aggregate SDK's WeltaNiaPay (the host program is not to be had):
 * the order the game pays; the price is in fen. The host fills it from the game's JSON.
 */
package com.weltania.android.bean;

public class WeltaNiaPay {

    private String orderNum;
    private String productId;
    private String productName;
    private String productDesc;
    private String productPrice;// 分
    private String productCount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String balance;
    private String partyName;

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }
}
