/*
 * Forwards each static call to every provider in a shared list, in list order. The no-argument
 * init must run first to register the provider; until then every other method loops over an empty
 * list and does nothing.
 */
package com.torrevan.plugin.ad;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AdTools {

    private static List<AdInterface> adList = new ArrayList<>();

    /**
     * Each call appends another provider, so calling it twice makes every later call reach two
     * providers.
     */
    public static void init(){
        adList.add(new TTAdManagerTools());
    }
    public static void init(Application application, String appid, String appName) {
        for (AdInterface ad : adList) {
            ad.init(application, appid, appName);
        }
    }

    public static void loadRewardVideoAd(Activity activity,String userId, String mediaExtra,String codeId
            ,String loadType, int rewardAmount, String rewardName, boolean autoPlay) {
        for (AdInterface ad : adList) {
            ad.loadRewardVideoAd(activity, userId,mediaExtra,codeId,loadType,rewardAmount,rewardName,autoPlay);
        }
    }
    public static void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdListener) {
        for (AdInterface ad : adList) {
            ad.setRewardAdInteractionListener(rewardAdListener);
        }
    }

    public static void showAd() {
        for (AdInterface ad : adList) {
            ad.showAd();
        }
    }
}
