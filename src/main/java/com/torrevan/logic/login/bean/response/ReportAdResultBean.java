/*
 * Read-only ad order record; money is a boxed Integer, so it can be null, and unboxing a null
 * value throws.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 待上报的广告订单
 */
public class ReportAdResultBean {
    private int id;
    private String orderId;
    private Integer money;

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getMoney() {
        return money;
    }
}
