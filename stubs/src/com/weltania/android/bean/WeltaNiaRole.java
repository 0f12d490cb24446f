/*
 * Stand-in for the WeltaNia aggregate SDK's WeltaNiaRole (the host program is not to be had):
 * the role the game reports; the host fills it from the game's JSON.
 */
package com.weltania.android.bean;

public class WeltaNiaRole {

    public enum Gender {
        male, female, unknown
    }

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String createTime;// 毫秒
    private String profession;
    private Gender gender;
    private String rolePower;
    private String vipLevel;
    private String balance;
    private String partyId;
    private String partyName;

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

    public String getCreateTime() {
        return createTime;
    }

    public String getProfession() {
        return profession;
    }

    public Gender getGender() {
        return gender;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }
}
