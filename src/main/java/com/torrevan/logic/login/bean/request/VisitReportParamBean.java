/*
 * Request payload built on MRequestBase that holds client details, an optional event type and a
 * position identified by name, path and sn; every member is a plain field with a getter and
 * setter.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class VisitReportParamBean extends MRequestBase {
    private String clientOs;
    /**
     * A primitive, so an unset value reads as 0 rather than null.
     */
    private int clientType;
    /**
     * Boxed, unlike clientType, so it stays null until set and getEventType can return null;
     * unboxing that null into an int throws NullPointerException.
     */
    private Integer eventType;
    private String positionName;
    private String positionPath;
    private String positionSn;

    public String getClientOs() {
        return clientOs;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionPath() {
        return positionPath;
    }

    public void setPositionPath(String positionPath) {
        this.positionPath = positionPath;
    }

    public String getPositionSn() {
        return positionSn;
    }

    public void setPositionSn(String positionSn) {
        this.positionSn = positionSn;
    }
}
