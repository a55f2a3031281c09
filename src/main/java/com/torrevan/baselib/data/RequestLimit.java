/*
 * A verification result whose ret, ticket and randstr are set once in the constructor and only
 * read afterwards. ret is a String, so it is compared as text, for example "0", not 0.
 */
package com.torrevan.baselib.data;

/**
 * 验证码结果：ret 0 成功，2 用户关闭
 */
public class RequestLimit {
    private String ret;
    private String ticket;
    private String randstr;

    public RequestLimit(String ret, String ticket, String randstr) {
        this.ret = ret;
        this.ticket = ticket;
        this.randstr = randstr;
    }

    public String getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }
}
