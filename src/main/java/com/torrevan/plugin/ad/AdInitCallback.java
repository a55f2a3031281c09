/*
 * Declares a callback with two outcomes: success, or failure with a numeric code and a message.
 */
package com.torrevan.plugin.ad;

public interface AdInitCallback {

    void success();

    void fail(int code, String msg);
}
