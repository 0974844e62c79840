/*
 * Keeps the last non-null GameRoleInfo the game passed in, in one static field shared by the whole
 * process, and exposes its fields one getter at a time. Every getter returns "" until a role has
 * been set, and passing null to setGameRoleInfo keeps the previous role instead of clearing it.
 */
package com.quicksdk.apiadapter.youwanhuyu;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 保存游戏最近一次传入的角色信息
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        if (roleInfo != null) {
            gameRoleInfo = roleInfo;
        }
    }

    public static String getGameRoleID() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleLevel();
    }

    public static String getServerID() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getServerID();
    }

    public static String getServerName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getServerName();
    }

    public static String getPartyName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getPartyName();
    }

    public static String getVipLevel() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getVipLevel();
    }
}
