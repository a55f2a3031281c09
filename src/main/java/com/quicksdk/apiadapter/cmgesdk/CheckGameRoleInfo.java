/*
 * Keeps one shared role, replaced by every setGameRoleInfo call, and reads its fields through
 * static getters that go to the stored object itself, so later changes to that object show
 * through.
 */
package com.quicksdk.apiadapter.cmgesdk;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 保存游戏最近一次传入的角色信息, 供UserAdapter和PayAdapter读取角色字段.
 * 角色ID、等级、区服ID为0或-1的校验在上报时(LoginApiHelper.uploadRoleInfo)进行.
 */
public class CheckGameRoleInfo {
    /**
     * Null until the first setGameRoleInfo call; every getter dereferences it, so a getter called
     * before any role is set throws NullPointerException.
     */
    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        roleInfo = info;
    }

    public static String getGameRoleID() {
        return roleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return roleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return roleInfo.getGameRoleLevel();
    }

    public static String getVipLevel() {
        return roleInfo.getVipLevel();
    }

    public static String getServerID() {
        return roleInfo.getServerID();
    }

    public static String getServerName() {
        return roleInfo.getServerName();
    }
}
