/*
 * Callbacks for the code-entry field. Every method has an empty default, so an implementation
 * overrides only the events it needs.
 */
package com.torrevan.logic.view;

/**
 * 验证码输入监听；各调用方只实现自己关心的回调
 */
public interface PassInputListener {
    default void onChange() {
    }

    default void onClear() {
    }

    default void onFinish() {
    }

    default void onKeyboardShown() {
    }

    default void onKeyboardHidden() {
    }

    default void onInputComplete() {
    }
}
