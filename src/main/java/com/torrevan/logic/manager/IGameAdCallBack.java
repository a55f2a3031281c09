/*
 * Listener the host registers to receive reward-video ad events: load result, showing and closing,
 * playback outcome, clicks and the granted reward.
 */
package com.torrevan.logic.manager;

/**
 * 描述  广告加载的回调
 */
public interface IGameAdCallBack {

    void onAdLoadSuccess();

    void onAdLoadFail(String msg);

    void onAdShow();

    void onAdClose();

    void onVideoError();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdVideoBarClick();

    void onRewardArrived(String rewardName,int rewardAmount,float rewardValue);

}
