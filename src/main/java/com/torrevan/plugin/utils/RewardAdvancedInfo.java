/*
 * Only logs the reward of a rewarded-video callback, marking the play-again case; it changes no
 * state.
 */
package com.torrevan.plugin.utils;

/**
 * 高级奖励（多阶段奖励）处理，只在开启高级奖励时使用
 */
public class RewardAdvancedInfo {

    public void proxyRewardModel(RewardBundleModel rewardBundleModel, boolean isPlayAgain) {
        Logger.d("RewardAdvancedInfo " + (isPlayAgain ? "再看一个" : "") + "奖励，name:" + rewardBundleModel.getRewardName()
                + " amount:" + rewardBundleModel.getRewardAmount() + " propose:" + rewardBundleModel.getRewardPropose());
    }
}
