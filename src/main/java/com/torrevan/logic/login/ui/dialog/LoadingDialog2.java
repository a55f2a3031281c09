/*
 * Non-cancelable, untitled dialog with a transparent background. Its text is the string resource
 * "edf_permission_tip_content_" plus the type, so type 1 looks up "edf_permission_tip_content_1".
 * Because it cannot be cancelled, it stays until code dismisses it.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 等待系统权限申请结果时的加载框，显示权限用途；type 与 PermissionDialog 相同（0 设备，1 存储，2 相机）
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Activity activity, int type) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setContentView(GetResUtils.getLayoutId(activity, "edf_loading_dialog2"));
        ((TextView) findViewById(GetResUtils.getId(activity, "edf_loading_tip")))
                .setText(GetResUtils.getStringId(activity, "edf_permission_tip_content_" + type));
    }
}
