// Stand-in for the com.bytedance.sdk.openadsdk ad SDK (not served here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";
    public static final String REWARD_EXTRA_KEY_ERROR_CODE = "reward_extra_key_error_code";
    public static final String REWARD_EXTRA_KEY_ERROR_MSG = "reward_extra_key_error_msg";

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Plays the video through to the end: the reward is the slot's name and amount. */
    public void showRewardVideoAd(Activity activity) {
        // Nothing is shown and the activity is ignored: every callback fires at once on the
        // caller's thread, and the reward is always verified, unlike the SDK, which plays the ad
        // in its own activity.
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, "");
        Bundle extra = new Bundle();
        extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, adSlot.getRewardName());
        extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, adSlot.getRewardAmount());
        extra.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, 1f);
        extra.putInt(REWARD_EXTRA_KEY_ERROR_CODE, 0);
        extra.putString(REWARD_EXTRA_KEY_ERROR_MSG, "");
        listener.onRewardArrived(true, 0, extra);
        listener.onAdClose();
    }
}
