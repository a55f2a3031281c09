/*
 * Describes one HTTP request that is built through Builder and read through getters. Builder
 * writes straight into the fields of a single Request, so builder() returns that same object, and
 * any later Builder call keeps changing it. requestType defaults to POST, which is why getParams
 * rejects a missing body unless another method was chosen.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

/**
 * 一次网络请求：地址、请求体、请求头、请求方式，以及是否隐藏 loading
 */
public class Request {
    public enum RequestType {
        GET, POST, PUT, DELETE
    }

    private String url;
    private String body;
    private Map<String, String> headers;
    private boolean notShowLoading;
    /**
     * POST by default, so a request built without setRequestType must have a body.
     */
    private RequestType requestType = RequestType.POST;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw body, null included; getParams applies the body rule on top of this.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * POST/PUT 请求必须带请求体
     */
    public String getParams() {
        // Example: a POST with no body throws RequestException naming the url, while a GET or
        // DELETE with no body returns null.
        if (body == null && (requestType == RequestType.POST || requestType == RequestType.PUT)) {
            throw new RequestException("request body is null: " + url);
        }
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * False unless the builder set it.
     */
    public boolean isNotShowLoading() {
        return notShowLoading;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns the same value as getRequestType.
     */
    public RequestType getMethod() {
        return requestType;
    }

    public static class Builder {
        /**
         * Created together with the builder; each setter writes into it and returns this so calls
         * can be chained.
         */
        private final Request request = new Request();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setParams(String params) {
            request.body = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            request.notShowLoading = notShowLoading;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            return this;
        }

        /**
         * Returns the instance the builder has been filling, not a copy, so calling builder()
         * twice gives the same object.
         */
        public Request builder() {
            return request;
        }
    }
}
