/*
 * Keeps the first child of an activity's content frame sized to the visible window area.
 * assistActivity attaches a global-layout listener, and on every layout pass the listener measures
 * the visible display frame. When that height differs from the previous pass, it sets the child's
 * height either to the visible height or back to MATCH_PARENT.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，按可见区域调整内容高度
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    /**
     * Visible height from the previous layout pass; it starts at 0, so the first pass always
     * applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // 高度差超过 1/4 认为软键盘弹出
            params.height = (fullHeight - usableHeightNow > fullHeight / 4) ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
