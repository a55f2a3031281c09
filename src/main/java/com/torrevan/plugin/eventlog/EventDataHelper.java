/*
 * Holds the context, app ID, name, channel and secret key a tracker was set up with. Only the ID
 * and channel can change after construction, through the two update methods.
 */
package com.torrevan.plugin.eventlog;

import android.content.Context;

public class EventDataHelper {

    private Context mContext;
    private String appId;
    private String appName;
    private String appSecretKey;
    private String appChannel;

    public EventDataHelper(Context context, String appId, String appName, String appChannel, String appSecretKey) {
        this.mContext = context;
        this.appId = appId;
        this.appName = appName;
        this.appSecretKey = appSecretKey;
        this.appChannel = appChannel;
    }

    public void updateAppId(String appId){
        this.appId = appId;
    }

    public void updateChannel(String channel){
        this.appChannel = channel;
    }

}
