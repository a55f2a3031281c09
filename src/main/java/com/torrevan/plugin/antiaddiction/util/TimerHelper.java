/*
 * Reports play time to the anti-addiction API at a fixed interval, using a CountDownTimer that in
 * practice never finishes. startReport resets the shared state and ticks every interval seconds.
 * Each tick sends an online-time report for verified users or a guest-duration report for everyone
 * else. If a response carries a non-normal state, reporting stops and the matching limit dialog is
 * shown. The timer and isReporting are static, so starting again cancels any earlier loop.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.os.CountDownTimer;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.plugin.antiaddiction.api.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.TrouristDuration;

/**
 * 在线时长上报：已实名用户上报在线时长，游客上报累计时长；服务器返回限制状态时弹出限制框并停止上报
 */
public class TimerHelper {
    /**
     * Checked inside the response handler, so replies that arrive after stopReport are ignored.
     */
    public static boolean isReporting = false;
    private static CountDownTimer timer;
    private static long playedSeconds;

    /**
     * @param interval 上报间隔（秒）
     */
    public static CountDownTimer startReport(final int interval) {
        cancelTimer();
        isReporting = true;
        playedSeconds = 0;
        // A total of Long.MAX_VALUE / 2 keeps onFinish from arriving, and halving avoids overflow
        // when the timer adds this duration to the current clock.
        timer = new CountDownTimer(Long.MAX_VALUE / 2, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The report is sent before the counter grows, and CountDownTimer ticks once right
                // at start. With an interval of 60, the first guest report sends 0 seconds, the
                // next sends 60, and so on.
                report(interval);
                playedSeconds += interval;
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        return timer;
    }

    private static void report(int interval) {
        GsonCallback<ResultBean<LimitState>> callback = new GsonCallback<ResultBean<LimitState>>() {
            @Override
            public void onFinish(ResultBean<LimitState> data) {
                String state = data.getData().getAntiAddictState();
                // A normal state leaves the timer running; a stopped loop or a missing
                // Constant.CONTEXT also returns without showing anything.
                if (!isReporting || Constant.CONTEXT == null || Constant.ADDICTION_NORMAL.equals(state)) {
                    return;
                }
                stopReport();
                // A guest whose time is used up gets the exit dialog (type 2). Otherwise a minor
                // daily limit shows the non-playable-hours text, and any other state shows the
                // time-expired text.
                if (Constant.ADDICTION_NO_AUTH_GAME_TIME_LIMIT.equals(state)) {
                    AntiDialogUtils.showNoAuthLimitDialog(Constant.CONTEXT, 2);
                } else {
                    AntiDialogUtils.showMinorLimitDialog(Constant.CONTEXT, Constant.ADDICTION_MINOR_DAILY_LIMIT.equals(state) ? 1 : 2);
                }
            }

            @Override
            public void onFailure(ResultBean<LimitState> e) {
            }
        };
        // Either of the two verified states counts as real-named; any other value, including null,
        // takes the guest branch.
        if (Constant.ADDICTION_NPPA_SUC.equals(Constant.REAL_NAME_STATE) || Constant.ADDICTION_THIRD_SUC.equals(Constant.REAL_NAME_STATE)) {
            AntiAddictionApi.reportOnline(Constant.CONTEXT, interval, callback);
        } else {
            // Both the daily and the total duration receive the seconds counted since startReport.
            AntiAddictionApi.reportDuration(Constant.CONTEXT, new TrouristDuration(playedSeconds, playedSeconds), callback);
        }
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void stopReport() {
        cancelTimer();
        isReporting = false;
    }

    /**
     * Only dismisses the current anti-addiction dialog; it does not stop the timer.
     */
    public static void releaseViews() {
        if (AntiDialogUtils.current != null) {
            AntiDialogUtils.current.dismiss();
            AntiDialogUtils.current = null;
        }
    }
}
