/*
 * Provides screen measurements and keeps a static stack of the SDK's own activities. addActivity
 * pushes activities onto the stack, and nothing here removes a single entry. getCurrentActivity
 * scans from the top for one still running and otherwise falls back to the game's current
 * activity. finishStackActivities finishes every entry and empties the stack, and entries stay
 * referenced until that happens.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.torrevan.logic.manager.impl.SdkInitManager;

import java.util.Stack;

/**
 * 屏幕参数与SDK页面栈
 */
public class ScreenUtils {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈顶未关闭的SDK页面，没有时取游戏当前页面
     */
    public static Activity getCurrentActivity() {
        // Walks from top to bottom, so the most recently added unfinished activity wins; finishing
        // ones are skipped but left in the stack.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return SdkInitManager.getCurrentActivity();
    }

    /**
     * 关闭栈中所有SDK页面
     */
    public static void finishStackActivities() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is cleared after the loop rather than during it, because removing inside a
        // for-each would throw ConcurrentModificationException.
        activityStack.clear();
    }

    public static void finishAllActivities() {
        finishStackActivities();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system bars and cutout areas, so this is the full physical width
        // for the current rotation, not the app window size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 刘海高度：竖屏取顶部安全距离，横屏取左右较大者
     */
    public static int getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null before the decor view is attached; in that case the method
            // falls through and returns 0.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // Example: in landscape with safe insets of 80 on the left and 0 on the right, it
                // returns 80. In portrait only the top inset counts.
                return isLandscape(activity) ? Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight())
                        : cutout.getSafeInsetTop();
            }
        }
        return 0;
    }

    public static int px2dp(Context context, int px) {
        // Adding 0.5 before truncating rounds to nearest: 100 px at density 2.75 is 36.36, plus
        // 0.5, truncated to 36.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // Same rounding: 10 dp at density 2.75 is 27.5, plus 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
