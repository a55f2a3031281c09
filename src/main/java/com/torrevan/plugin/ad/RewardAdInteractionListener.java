/*
 * Collects the callbacks an app registers to hear init and load outcomes, plus show, click, close,
 * completion, error, skip and reward events of a reward video.
 */
package com.torrevan.plugin.ad;

import com.torrevan.plugin.utils.RewardBundleModel;

public interface RewardAdInteractionListener {

    void initSuccess();

    void initFail(String msg);

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardArrived(boolean isRewardValid, int rewardType, RewardBundleModel rewardBundleModel);

    void onSkippedVideo();

    void onAdLoadSuccess();
}
