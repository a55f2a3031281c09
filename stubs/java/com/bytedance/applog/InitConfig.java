// Stand-in for the com.bytedance.applog analytics SDK (not served here): only the members this project calls.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * This and the setters below ignore their arguments; the real config keeps them for init.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setAbEnable(boolean b) {
    }

    public void setAutoStart(boolean b) {
    }

    public void setImeiEnable(boolean b) {
    }

    public void setAppImei(String imei) {
    }

    public void setEnablePlay(boolean b) {
    }

    public void setLogEnable(boolean b) {
    }
}
