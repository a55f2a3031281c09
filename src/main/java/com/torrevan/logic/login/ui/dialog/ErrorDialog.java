/*
 * Error tip dialog whose picture depends on a numeric error type and whose texts come from the
 * constructor. initView binds the views and applies the content at once, so the constructor must
 * set the fields first. The close icon finishes the dialog through DialogManager. The refresh icon
 * is shown only for type 2 and retries SDK initialisation with the caller's callback when the
 * device is online.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SdkInitManager;

public class ErrorDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeImage;
    private ImageView pictureImage;
    private ImageView refreshImage;
    private TextView contentText;
    private TextView messageText;
    private TextView devTipText;
    private Activity activity;
    private int errorType;
    private String title;
    private String message;
    /**
     * Set only by the five-argument constructor; with the four-argument one, tapping refresh does
     * nothing.
     */
    private IGameCallBack<String> retryCallback;

    public ErrorDialog(Activity activity, int errorType, String title, String message) {
        super(activity, "ErrorExceptionTipsDialog");
        this.activity = activity;
        this.errorType = errorType;
        this.title = title;
        this.message = message;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    public ErrorDialog(Activity activity, int errorType, String title, String message, IGameCallBack<String> retryCallback) {
        super(activity, "ErrorExceptionTipsDialog");
        this.activity = activity;
        this.errorType = errorType;
        this.title = title;
        this.message = message;
        this.retryCallback = retryCallback;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    @Override
    public void initView() {
        closeImage = findViewId("error_message_close_img");
        pictureImage = findViewId("error_message_pic_img");
        refreshImage = findViewId("error_message_refresh_img");
        contentText = findViewId("error_message_content_tv");
        messageText = findViewId("error_message_tv");
        setErrorContent(errorType, title, message);

        closeImage.setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        // devTipText 未绑定视图时跳过
        if (devTipText != null) {
            devTipText.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
    }

    private void adjustWidth(Activity activity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            params.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        }
        getWindow().setAttributes(params);
    }

    // SDK返回的不同错误码，弹出的异常提示不同的界面（断网，网络异常，实名认证充值提示）
    private void setErrorContent(int errorType, String title, String messageContent) {
        // Types 1, 2 and 3 each pick their own drawable, while 4 and any other value, including 0
        // or a negative number, use the generic tips picture. Only type 2 makes the refresh icon
        // visible.
        if (1 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_realname_exception"));
        } else if (2 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_network_exception"));
            refreshImage.setVisibility(View.VISIBLE);
        }else if (3 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_pay_exception"));
        }else if (4 == errorType) {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        } else {
            pictureImage.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        }
        // Both texts must be non-empty to be applied. If either is null or empty the layout's own
        // texts stay, for example a title with an empty message changes nothing.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(messageContent)) {
            contentText.setText(title);
            messageText.setText(messageContent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeImage) {
            DialogManager.getInstance().finishDialog(this, "ErrorExceptionTipsDialog");
        }
        if (v == refreshImage ) {
            // Retries only for type 2 with a callback: when online it calls
            // SdkInitManager.retryInit, and when offline it shows the network-disconnect string.
            // The dialog stays open in both cases.
            if (2 == errorType && retryCallback != null) {
                if (AndroidSystemUtils.isNetworkConnected(activity)) {
                    SdkInitManager.retryInit(activity, retryCallback);
                } else {
                    toast(activity.getString(findStringId("network_disconnect_tips")));
                }
            }
        }
        if (v == devTipText) {
            LogUtils.d("功能还在开发中...");
        }
    }
}
