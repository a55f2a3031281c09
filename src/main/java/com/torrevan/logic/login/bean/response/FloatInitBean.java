/*
 * Read-only holder of an id, a name and two colour strings; the colours stay text, and this class
 * does no parsing.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 悬浮球配置
 */
public class FloatInitBean {
    private String id;
    private String color;
    private String textColor;
    private String name;

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getName() {
        return name;
    }
}
