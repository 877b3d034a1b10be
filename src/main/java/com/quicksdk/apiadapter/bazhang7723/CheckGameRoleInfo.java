/*
 * Holds the last role the game reported in one static field shared by all callers. Until
 * setGameRoleInfo has been called with a role, each getter returns "".
 */
package com.quicksdk.apiadapter.bazhang7723;

import com.quicksdk.entity.GameRoleInfo;

/**
 * The game role last reported by the game, kept for payment.
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    /**
     * Each call replaces the whole role, and passing null returns every getter to "".
     */
    public static void setGameRoleInfo(GameRoleInfo info) {
        gameRoleInfo = info;
    }

    public static String getGameRoleID() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleName();
    }

    public static String getServerID() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getServerID();
    }

    public static String getServerName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getServerName();
    }
}
