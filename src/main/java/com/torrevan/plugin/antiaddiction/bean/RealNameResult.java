/*
 * Mutable result the SDK fills through setters and the game reads through getters: the status as
 * an int, the record id, and the age. An unset age reads as 0 and an unset id as null.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 返回给游戏的实名结果：realNameStatus 1 已实名 0 未实名
 */
public class RealNameResult {
    private int realNameStatus;
    private String realNameId;
    private int age;

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public int getAge() {
        return age;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
