// Stand-in for QuickSDK's GameRoleInfo: the game role the host hands to the adapter (filled by the host with the
// setters; read by the adapter with the getters).
package com.quicksdk.entity;

/**
 * The balance, role creation time, party ID, party name, power and profession fields have no
 * setter in this stub, so they always read as "", while QuickSDK's own GameRoleInfo lets the game
 * set each of them.
 */
public class GameRoleInfo {
    private String serverID = "";
    private String serverName = "";
    private String gameRoleID = "";
    private String gameRoleName = "";
    private String gameRoleLevel = "";
    private String vipLevel = "";
    private String gameBalance = "";
    private String roleCreateTime = "";
    private String partyId = "";
    private String partyName = "";
    private String gameRolePower = "";
    private String profession = "";
    private String gameRoleGender = "";

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public String getProfession() {
        return profession;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }
}
