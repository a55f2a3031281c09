/*
 * Generic result callback for the game: onSuccess receives a typed result, and onFailure receives
 * a code and a message.
 */
package com.torrevan.logic.manager;

/**
 * 返回给游戏的结果回调
 */
public interface IGameCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
