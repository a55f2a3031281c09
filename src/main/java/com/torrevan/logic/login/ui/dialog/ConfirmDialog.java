/*
 * Two-button confirmation dialog. Either button closes it through DialogManager under the
 * "ConfirmDialog" tag and then reports the choice to an optional ConfirmCallback.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

import org.json.JSONException;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    private final Activity activity;
    private ConfirmCallback callback;
    /**
     * Without a callback, clicks only close the dialog.
     */
    public ConfirmDialog(Activity activity) {
        super(activity, "ConfirmDialog");
        this.activity = activity;
        this.setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
    }

    public ConfirmDialog(Activity activity, ConfirmCallback confirmCallback) {
        super(activity, "ConfirmDialog");
        this.activity = activity;
        this.setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
        this.callback =confirmCallback;
    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_confirm_dialog_cancel_btn");
        confirmButton = findViewId("edf_confirm_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // The dialog is asked to finish before the callback runs, in both branches.
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v == confirmButton) {
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if (callback != null) {
                try {
                    // A JSONException thrown by onConfirm is caught and printed, so a failing
                    // confirm still leaves the dialog closed.
                    callback.onConfirm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public interface ConfirmCallback {
        void onCancel();
        void onConfirm() throws JSONException;
    }
}
