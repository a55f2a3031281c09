/*
 * Process-wide singleton that keeps a stack of dialogs registered by BaseDialog and times how long
 * each named dialog stays open. addDialog pushes a dialog and records its start time by name.
 * finishDialog or finishAllDialog dismiss dialogs, store the elapsed time in uiShowTimeCount and
 * pass the end time to endTimeUpdate. removeDialog only drops a dialog from the stack, with no
 * dismiss and no timing. The stack is created on the first add, so readers handle the null case,
 * and no method locks the shared state.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps the stack of open dialogs and the time each one is shown
 */
public class DialogManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DialogManager sInstance;
    private Activity mActivity;
    private Stack<Dialog> mDialogStack;
    /**
     * Keyed by dialog name, so two open dialogs with the same name share one entry and the later
     * add overwrites the earlier start time.
     */
    private LinkedHashMap<String, Long> startTimeMap = new LinkedHashMap<>();
    /**
     * uiRenderTime
     */
    private long uiShowTimeCount = 0;

    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Number of dialogs on the stack
     */
    public int getDialogStackSize() {
        if (mDialogStack != null) {
            return mDialogStack.size();
        }
        return 0;
    }

    /**
     * Add the opened dialog to the stack; permission dialogs are not tracked
     *
     * @param activity
     */
    public void addDialog(Activity activity, Dialog dialog, String dialogName) {
        // Dialogs with these names are neither stacked nor timed. dialogName must not be null, or
        // this equals call throws.
        if (dialogName.equals("ToastPermissionExplainDialog")
                || dialogName.equals("PermissionDialog") || dialogName.equals("PermissionExplainDialog")) {
            return;
        }
        if (mDialogStack == null) {
            mDialogStack = new Stack<>();
        }
        mActivity = activity;
        // Stack.add appends to the top like push, so the newest dialog is last.
        mDialogStack.add(dialog);
        long startTime = System.currentTimeMillis();
        startTimeMap.put(dialogName, startTime);
        // The same timestamp is stored in startTimeMap and passed on, so start and duration agree.
        startTimeUpdate(dialogName, startTime);
    }

    /**
     * Remove dialog from stack
     */
    public void removeDialog(Dialog dialog) {
        // Removal uses equals; a dialog not on the stack leaves it unchanged, and no timing is
        // recorded.
        if (mDialogStack == null || mDialogStack.isEmpty()) {
            return;
        }
        mDialogStack.remove(dialog);
    }

    public Dialog currentDialog() {
        if (mDialogStack == null || mDialogStack.isEmpty()) {
            return null;
        }
        // Dialogs closed with dismiss() stay on the stack: the current one is the last still showing
        for (int i = mDialogStack.size() - 1; i >= 0; i--) {
            if (mDialogStack.get(i).isShowing()) {
                return mDialogStack.get(i);
            }
        }
        // Reached when the stack holds only dialogs that are no longer showing.
        return null;
    }

    /**
     * Returns the live stack itself, so changes made by the caller affect the manager; it returns
     * null rather than an empty stack.
     */
    public Stack<Dialog> getStackDialog() {
        if (mDialogStack == null || mDialogStack.isEmpty()) {
            return null;
        }
        return mDialogStack;
    }

    /**
     * dismiss a dialog and record how long it was shown
     *
     * @param dialog
     * @param dialogName
     */
    public void finishDialog(Dialog dialog, String dialogName) {
        // A null dialog causes nothing, not even timing.
        if (dialog != null) {
            if (mDialogStack != null && mDialogStack.contains(dialog)) {
                mDialogStack.remove(dialog);
            }
            dialog.dismiss();
            try {
                // For a name that was never added, such as a skipped permission dialog, get
                // returns null and unboxing throws. The catch logs this, so the dialog is still
                // dismissed but no end time is reported.
                Long startTime = startTimeMap.get(dialogName);
                // Example: started at 10,000 ms and finished at 13,500 ms gives uiShowTimeCount
                // 3,500.
                uiShowTimeCount = (System.currentTimeMillis() - startTime);
                endTimeUpdate(dialogName, System.currentTimeMillis());
                startTimeMap.remove(dialogName);
            } catch (Exception e) {
                LogUtils.d("finishDialog==" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * dismiss all dialogs
     */
    public void finishAllDialog() {
        if (mDialogStack != null) {
            // Dismisses from bottom to top by index, then clears the stack in one step.
            for (int i = 0, size = mDialogStack.size(); i < size; i++) {
                if (null != mDialogStack.get(i)) {
                    mDialogStack.get(i).dismiss();
                }
            }
            mDialogStack.clear();
            // Each entry reads its own end time, and its duration overwrites uiShowTimeCount, so
            // only the last one is kept until the reset below.
            for (Map.Entry<String, Long> entry : startTimeMap.entrySet()) {
                long end = System.currentTimeMillis();
                uiShowTimeCount = end - entry.getValue();
                LogUtils.d("uiShowTimeCount="+uiShowTimeCount);
                LogUtils.d("endTime="+end);
                endTimeUpdate(entry.getKey(), end);
            }
            startTimeMap.clear();
        }
        // Reset runs even when the stack was never created.
        uiShowTimeCount = 0;
    }

    /**
     * exit app
     */
    public void exitApp() {
        try {
            // Dialogs are dismissed and their times reported before the process ends.
            finishAllDialog();
            System.exit(0);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
    }

    //----------------------------------Statistical Exposure Time----------------------------------

    private void startTimeUpdate(String pageName, long startTime) {
        long uid = ConstantUtils.USER_ID;

        // Called from addDialog with the start time just stored in startTimeMap; pageName is
        // compared against a fixed list of dialog names.
        if (pageName.equals("LoginAccountEmailDialog")) {

        } else if (pageName.equals("LoginAccountListDialog")) {

        } else if (pageName.equals("LoginAutoLoginDialog")) {

        } else if (pageName.equals("LoginOtherLoginDialog")) {

        } else if (pageName.equals("LoginOtherNumberDialog")) {

        } else if (pageName.equals("LoginSignUpNowDialog")) {

        } else if (pageName.equals("LoginVerificationCodeDialog")) {

        } else if (pageName.equals("PrivacyDialog")) {

        } else if (pageName.equals("ExitDialog")) {

        } else if (pageName.equals("LoginTouristDialog")) {

        } else if (pageName.equals("ConfirmDialog")) {

        } else if (pageName.equals("TimeLimitDetailsDialog")) {

        } else if (pageName.equals("LoginSignUpSuccessDialog")) {

        }
    }

    private void endTimeUpdate(String pageName, long endTime) {
        // Called from finishDialog and finishAllDialog with the moment the dialog closed; pageName
        // must be non-null.
        if (pageName.equals("LoginAccountEmailDialog")) {

        } else if (pageName.equals("LoginAccountListDialog")) {

        } else if (pageName.equals("LoginAutoLoginDialog")) {

        } else if (pageName.equals("LoginOtherLoginDialog")) {

        } else if (pageName.equals("LoginOtherNumberDialog")) {

        } else if (pageName.equals("LoginSignUpNowDialog")) {

        } else if (pageName.equals("LoginVerificationCodeDialog")) {

        } else if (pageName.equals("PrivacyDialog")) {

        } else if (pageName.equals("ExitDialog")) {

        } else if (pageName.equals("LoginTouristDialog")) {

        } else if (pageName.equals("ConfirmDialog")) {

        } else if (pageName.equals("TimeLimitDetailsDialog")) {

        } else if (pageName.equals("LoginSignUpSuccessDialog")) {

        }
    }
}
