/*
 * Unchecked, so callers of getParams need not declare or catch it.
 */
package com.torrevan.baselib.https.core;

/**
 * 请求参数错误
 */
public class RequestException extends RuntimeException {
    public RequestException(String message) {
        super(message);
    }
}
