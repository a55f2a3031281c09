/*
 * Drives the reward-ad flow through AdTools' static API with a listener that records every
 * callback in call order. A show before any load fails, a load succeeds, and the show after it
 * plays the video and delivers the reward given at load time.
 */
package com.torrevan.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrevan.plugin.ad.AdTools;
import com.torrevan.plugin.ad.RewardAdInteractionListener;
import com.torrevan.plugin.utils.RewardBundleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdToolsTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void rewardAdLoadsShowsAndRewardArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The no-argument init runs before the listener is set, so it records nothing.
        AdTools.init();
        AdTools.setRewardAdInteractionListener(new RewardAdInteractionListener() {
            public void initSuccess() { calls.add("initSuccess"); }
            public void initFail(String msg) { calls.add("initFail " + msg); }
            public void onAdShow() { calls.add("show"); }
            public void onAdVideoBarClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onVideoComplete() { calls.add("complete"); }
            public void onVideoError() { calls.add("error"); }
            public void onRewardArrived(boolean valid, int type, RewardBundleModel m) {
                calls.add("reward " + valid + " " + m.getRewardName() + " " + m.getRewardAmount());
            }
            public void onSkippedVideo() { calls.add("skip"); }
            public void onAdLoadSuccess() { calls.add("loaded"); }
        });
        AdTools.init(RuntimeEnvironment.getApplication(), "5001", "测试游戏");

        // Showing before a load reports initFail with the SDK's message instead of showing.
        AdTools.showAd();
        // Reward amount 20 and its name come back unchanged in onRewardArrived.
        AdTools.loadRewardVideoAd(activity, "42", "{\"recordId\":9}", "code-1", "LOAD", 20, "金币", false);
        AdTools.showAd();

        assertEquals(Arrays.asList("initSuccess", "initFail 当前广告未加载好", "loaded",
                "show", "complete", "reward true 金币 20", "close"), calls);
    }
}
