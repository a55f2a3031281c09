/*
 * Defines the contract for a reward-video ad provider. A caller inits it with an app id and name,
 * registers a listener, loads an ad into a slot, and then shows the loaded ad.
 */
package com.torrevan.plugin.ad;

import android.app.Activity;
import android.content.Context;

public interface AdInterface {

    void init(Context context, String appid, String appName);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void loadRewardVideoAd(Activity activity,String userId, String mediaExtra,
                                  String codeId, String loadType, int rewardAmount,
                                  String rewardName, boolean autoPlay);
    void showAd();
}
