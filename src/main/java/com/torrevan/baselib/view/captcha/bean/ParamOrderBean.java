/*
 * Mutable holder for one payment order's parameters: user, amount, goods, game-side order, role,
 * server and client details. Each field has a plain getter and setter with no validation. Unset
 * fields keep Java defaults: 0, false or null.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * 支付订单参数：游戏下单时传入（PayParams.PreOrderParamBean），PayFlowHelper 另存一份供后续上报
 */
public class ParamOrderBean {
    /**
     * A long, matching the userId column that DBHelper stores.
     */
    private long userId;
    private int money;
    private String goodId;
    private String goodName;
    private String goodDesc;
    private String cpOrderId;
    private String cpExtendParam;
    /**
     * roleLevel and roleVip are strings, while rolePower is an int.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private int rolePower;
    private String serverId;
    private String serverName;
    private String amountType;
    private String clientStatus;
    private String clientType;
    private String network;
    private String phoneModel;
    /**
     * Stays false until setCurrencyLimit is called.
     */
    private boolean currencyLimit;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodDesc() {
        return goodDesc;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpExtendParam() {
        return cpExtendParam;
    }

    public void setCpExtendParam(String cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public int getRolePower() {
        return rolePower;
    }

    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getClientStatus() {
        return clientStatus;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public boolean isCurrencyLimit() {
        return currencyLimit;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }
}
