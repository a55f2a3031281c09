/*
 * Holds three integer settings for the web view's screen orientation and floating bar visibility
 * and position, as a mutable bean with plain getters and setters.
 */
package com.torrevan.baselib.data;

/**
 * 对象规则。具体如下：
 * screenOrientation：屏幕方向
 * webUtilsBarVisible：是否显示浮标
 * webUtilsBarPosition：浮标位置
 */
public class WebViewPositionBean {
    /**
     * No setter checks its value, so each field is 0 until set and then keeps whatever int the
     * caller passes.
     */
    private int screenOrientation;
    private int webUtilsBarVisible;
    private int webUtilsBarPosition;


    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getWebUtilsBarVisible() {
        return webUtilsBarVisible;
    }

    public void setWebUtilsBarVisible(int webUtilsBarVisible) {
        this.webUtilsBarVisible = webUtilsBarVisible;
    }

    public int getWebUtilsBarPosition() {
        return webUtilsBarPosition;
    }

    public void setWebUtilsBarPosition(int webUtilsBarPosition) {
        this.webUtilsBarPosition = webUtilsBarPosition;
    }
}
