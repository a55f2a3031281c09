/*
 * Request with a subset of the role fields found in UserExtraData, filled one setter at a time;
 * nothing copies between the two, so each value must be set here explicitly.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 角色信息上报请求
 */
public class UserExtraBean extends MRequestBase {
    /**
     * The int type defaults to 0, while every String field stays null if its setter is skipped.
     */
    private int type;
    private String power;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public void setType(int type) {
        this.type = type;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
