/*
 * Wraps the TTAdSdk reward-video flow. init configures the SDK once, loadRewardVideoAd builds an
 * AdSlot and starts a load with a fresh AdLoadListener, and showAd plays whatever that listener
 * has bound. When an ad arrives, the load listener binds it and attaches an AdLifeListener, a
 * PlayAgainAdListener and a DownloadStatusListener, and it may show the ad at once when autoPlay
 * was requested. SDK events are logged and relayed to the single app listener in
 * mRewardAdListener. Each relay first checks that this listener is non-null, so it should be set
 * before init or a load for their outcomes to reach the app.
 */
package com.torrevan.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torrevan.plugin.utils.Logger;
import com.torrevan.plugin.utils.RewardAdvancedInfo;
import com.torrevan.plugin.utils.RewardBundleModel;
import com.torrevan.baselib.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

public class TTAdManagerTools implements AdInterface {

    /**
     * Inner listeners read this field when each event fires, not when they are created, so
     * replacing it also redirects events of ads that are already bound.
     */
    public RewardAdInteractionListener mRewardAdListener;

    /**
     * Holds the listener of the latest load and is replaced on every loadRewardVideoAd call, so
     * showAd only reaches the most recent load's ad. It is null before the first load, which makes
     * showAd report initFail.
     */
    private AdLoadListener mAdLoadListener;
    /**
     * AdLifeListener replaces this with a new instance on each valid reward, and
     * PlayAgainAdListener reuses whichever instance is current; either listener uses it only when
     * isEnableAdvancedReward is true.
     */
    public RewardAdvancedInfo mRewardAdvancedInfo;
    private boolean initRequested;
    private TTAdNative mTTAdNative;

    private boolean isEnableAdvancedReward = false;
    /**
     * Set on each load and read by bindAd when an ad arrives; bindAd clears it after showing, so
     * one auto-show happens per flag set.
     */
    private boolean autoPlay = false;
    private int rewardAmount;
    private String rewardName;
    /**
     * Returns the SDK's ad manager, which loadRewardVideoAd uses to create a TTAdNative per load.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    @Override
    public void init(Context context, String appid, String appName) {
        // initRequested is set right after the request, not in the callback, so later calls never run
        // TTAdSdk.init again, whatever result the callback reports.
        if (!initRequested) {
            // Both callbacks read mRewardAdListener when they fire; if it is null, the result is
            // only logged.
            TTAdSdk.init(context, buildConfig(context, appid, appName), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Logger.d("TTAdSdk success: " + TTAdSdk.isInitSuccess());

                    if (mRewardAdListener != null) {
                        mRewardAdListener.initSuccess();
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    Logger.d("TTAdSdk fail:  code = " + code + " msg = " + msg);
                    if (mRewardAdListener != null) {
                        mRewardAdListener.initFail(msg);
                    }
                }
            });

            initRequested = true;
        }
    }


    /**
     * Builds the SDK config from the app id and name plus fixed options, and the custom controller
     * supplies the device OAID whenever the SDK asks for it.
     */
    private static TTAdConfig buildConfig(Context context, String appid, String appName) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //打开debug模式
                .directDownloadNetworkType(4) //允许直接下载的网络状态
                .supportMultiProcess(false) //是否支持多进程，true支持
                .asyncInit(true)
                .customController(new TTCustomController() {

                    @Override
                    public String getDevOaid() {
                        // Reads the value stored under MSA_OAID in the edfadeviceids preferences
                        // on each request, then logs it and hands it to the SDK as is.
                        String oaid = SharedPreferencesUtils.getStringValueFormXML(context, "edfadeviceids", "MSA_OAID");
                        Logger.d("TTAdSdk init:  oaid = " + oaid);
                        return oaid;
                    }
                })
                .build();
    }

    /**
     * Only stores the reference; the new listener affects callbacks that fire from now on,
     * including those of ads already bound.
     */
    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdListener) {
        mRewardAdListener = rewardAdListener;
    }

    /**
     * Stores autoPlay and the reward values in shared fields before building the slot. A second
     * load started before the first ad arrives therefore changes whether that first ad auto-plays.
     */
    @Override
    public void loadRewardVideoAd(Activity activity,String userId, String mediaExtra, String codeId
            , String loadType, int rewardAmount, String rewardName, boolean autoPlay) {
        this.autoPlay = autoPlay;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        AdSlot adSlot = new AdSlot.Builder()
                .setUserID(userId)
                .setCodeId(codeId)
                .setAdLoadType("LOAD".equals(loadType) ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                .setRewardAmount(rewardAmount)
                .setRewardName(rewardName)
                .setMediaExtra(mediaExtra)
                .build();

        // Creates a new TTAdNative for this activity on every load.
        mTTAdNative = get().createAdNative(activity);

        // The new listener keeps the activity so the ad is later shown on it and its event
        // listeners are built with it.
        mAdLoadListener = new AdLoadListener(activity);

        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Reports initFail instead of throwing when nothing has been loaded. Otherwise it delegates to
     * the latest load listener, which reports the same failure if its ad has not arrived or was
     * already shown.
     */
    @Override
    public void showAd() {
        if (mAdLoadListener == null) {
            if (mRewardAdListener != null) {
                mRewardAdListener.initFail("当前广告未加载好");
            }
            return;
        }
        //展示已加载的广告
        mAdLoadListener.showLoadedAd();
    }

    /**
     * Turns the SDK's reward-video type code into a label used only in log lines; codes 0 to 3 get
     * their own labels, and any other code, such as 5, gets the unknown-type label ending in
     * type=5.
     */
    private String getAdType(int type) {
        String msg = "";

                /*
                广告类型（0为普通激励视频，1为Playable激励视频，2为纯Playable，3为直播流）
                 */
        switch (type) {
            case 0:
                msg = "普通激励视频，type=" + type;
                break;
            case 1:
                msg = "Playable激励视频，type=" + type;
                break;
            case 2:
                msg = "纯Playable，type=" + type;
                break;
            case 3:
                msg = "直播流，type=" + type;
                break;
            default:
                msg = "未知类型+type=" + type;
                break;
        }
        return msg;
    }

    /**
     * Receives the events passed through setRewardPlayAgainInteractionListener. Every event is
     * logged, and only reward arrival is relayed to the app listener.
     */
    private class PlayAgainAdListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final WeakReference<Context> contextRef;
        /**
         * currentCount is set only in onAdShow, copied from baseCount, and appears only in log
         * lines; baseCount starts at 1 and changes only through setBaseCount.
         */
        private int currentCount = 0;
        private int baseCount = 1;

        public PlayAgainAdListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            currentCount = baseCount;
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onVideoComplete() {
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain error");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Wraps the SDK's extra-info bundle so the reward name, amount and proposed percentage
            // can be read.
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardBundleModel.getRewardName() +
                    "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                    "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());

            // Unlike AdLifeListener, it relays the reward without first checking isRewardValid and
            // never replaces mRewardAdvancedInfo.
            if (mRewardAdListener != null) {
                mRewardAdListener.onRewardArrived(isRewardValid, rewardType, rewardBundleModel);
            }
            // With advanced reward off, a type-0 reward is only logged, and other types do nothing
            // here.
            if (!isEnableAdvancedReward) {
                //未开启高级功能奖励
                if (rewardType == 0) {
                    //普通奖励下发
                    Logger.d("PlayAgainAdLifeListener 再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                }
            } else {//开启高级功能时交给RewardAdvancedInfo处理
                // Uses the instance last created by AdLifeListener and passes true where
                // AdLifeListener passes false; if no valid main reward has arrived yet, the field
                // is null and nothing is proxied.
                if (mRewardAdvancedInfo != null ) {
                    mRewardAdvancedInfo.proxyRewardModel(rewardBundleModel, true);
                }
            }

        }

        @Override
        public void onSkippedVideo() {
            Logger.d("PlayAgainAdLifeListener Callback --> 第 " + currentCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        public void setBaseCount(int baseCount) {
            this.baseCount = baseCount;
        }
    }


    /**
     * Only logs the download and install progress the SDK reports for the bound ad; nothing is
     * relayed to the app listener.
     */
    private class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.d("DownloadStatusListener onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.d("DownloadStatusListener onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.d("DownloadStatusListener onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.d("DownloadStatusListener onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.d("DownloadStatusListener onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * Serves as the bound ad's main event listener: each event is logged and then relayed
     * one-to-one to the app listener if one is set.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> contextRef;

        public AdLifeListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd show");
            if (mRewardAdListener != null) {
                mRewardAdListener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd bar click");
            if (mRewardAdListener != null) {
                mRewardAdListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onAdClose() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd close");
            if (mRewardAdListener != null) {
                mRewardAdListener.onAdClose();
            }
        }

        @Override
        public void onVideoComplete() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd complete");
            if (mRewardAdListener != null) {
                mRewardAdListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd error");
            if (mRewardAdListener != null) {
                mRewardAdListener.onVideoError();
            }
        }

        /**
         * The app listener gets the reward before validity is checked, so it receives invalid
         * rewards too and must test isRewardValid itself.
         */
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.d("AdLifeListener Callback --> rewardVideoAd has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardBundleModel.getRewardName() +
                    "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                    "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());

            if (mRewardAdListener != null) {
                mRewardAdListener.onRewardArrived(isRewardValid, rewardType, rewardBundleModel);
            }

            // An invalid reward logs the server error code and message, then stops here and leaves
            // mRewardAdvancedInfo as it was.
            if (!isRewardValid) {
                Logger.d("AdLifeListener 发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() +
                        "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }
			// Each valid reward gets a fresh RewardAdvancedInfo, which a later play-again reward
			// then reuses.
			mRewardAdvancedInfo = new RewardAdvancedInfo();
            if (!isEnableAdvancedReward) {

                if (rewardType == 0) {
                    //普通奖励下发
                    Logger.d("AdLifeListener 普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                }
            } else {
                //高级功能已开启，交给RewardAdvancedInfo处理
                if (mRewardAdvancedInfo != null) {
                    mRewardAdvancedInfo.proxyRewardModel(rewardBundleModel, false);
                }
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.d("AdLifeListener Callback --> rewardVideoAd has onSkippedVideo");
            if (mRewardAdListener != null) {
                mRewardAdListener.onSkippedVideo();
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

    }

    /**
     * Handles load results for one loadRewardVideoAd call. It holds the activity it was created
     * with, which showLoadedAd uses to show the ad.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        /**
         * Held strongly and passed both to the event listeners, which keep only a weak reference,
         * and to showRewardVideoAd.
         */
        private final Activity activity;
        /**
         * Holds the ad that is ready to show; bindAd sets it and showLoadedAd clears it, so each
         * bound ad is shown at most once through this listener.
         */
        private TTRewardVideoAd rewardVideoAd;
        /**
         * Keeps the last ad bound, even after it is shown, so a repeat delivery of the same object
         * is recognised and skipped.
         */
        private TTRewardVideoAd boundAd;

        public AdLoadListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Load errors reach the app through initFail with the SDK message, so init and load
         * failures arrive on the same callback.
         */
        @Override
        public void onError(int code, String message) {
            Logger.d("AdLoadListener Callback --> onError: " + code + ", " + message);

            if (mRewardAdListener != null) {
                mRewardAdListener.initFail(message);
            }
        }

        /**
         * Binds the ad but does not signal onAdLoadSuccess; only the cached callback does that.
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.d("AdLoadListener Callback --> onRewardVideoAdLoad");

            //绑定加载到的广告
            bindAd(ad);
        }

        @Override
        public void onRewardVideoCached() {
        }

        /**
         * Calls onAdLoadSuccess even when bindAd skipped this ad, or when the ad was already
         * auto-shown during bindAd.
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.d("AdLoadListener Callback --> onRewardVideoCached广告类型：" + getAdType(ad.getRewardVideoAdType()));

            //绑定缓存好的广告
            bindAd(ad);
            if (mRewardAdListener != null) {
                mRewardAdListener.onAdLoadSuccess();
            }
        }

        public void bindAd(TTRewardVideoAd ad) {
            // Both the load and cached callbacks can deliver an ad. While one is bound and
            // unshown, later ones are ignored, and an ad already bound (shown or not) is never
            // bound again, so no listeners are attached twice and a shown ad is not replayed.
            if (rewardVideoAd != null || ad == boundAd) return;
            rewardVideoAd = boundAd = ad;
            // All three listeners are attached before any show, so events from the first show,
            // including an auto-show just below, reach them.
            rewardVideoAd.setRewardAdInteractionListener(new AdLifeListener(activity));
            PlayAgainAdListener listener = new PlayAgainAdListener(activity);
            rewardVideoAd.setRewardPlayAgainInteractionListener(listener);
            rewardVideoAd.setDownloadListener(new DownloadStatusListener());
            //自动播放时获取到广告后立即展示
            if (autoPlay) {
                // Example: with autoPlay true, ad A arrives through onRewardVideoAdLoad, is bound
                // and shown, and the slot is cleared. If the cached callback then delivers A
                // again, it is skipped as boundAd. A different ad B would be bound but not
                // auto-shown, because autoPlay is now false.
                showLoadedAd();
                autoPlay = false;
            }
        }

        /**
         * Shows the ad on the listener's own activity and then empties the slot, so a second
         * showAd reports initFail until a new ad is bound.
         */
        public void showLoadedAd() {
            if (rewardVideoAd == null) {
                if (mRewardAdListener != null) {
                    mRewardAdListener.initFail("当前广告未加载好");
                }
                return;
            }
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null;
        }
    }
}
