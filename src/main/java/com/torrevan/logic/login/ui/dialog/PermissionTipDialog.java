/*
 * Full-width dialog pinned to the top of the window. Its title and body come from the string
 * resources "edf_permission_tip_title_" and "edf_permission_tip_content_" with the type appended,
 * so type 2 reads the pair ending in "_2". initData sets both texts from the type field assigned
 * in the constructor, and initView binds nothing.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;

/**
 * 系统权限申请框弹出时，在顶部说明权限用途；type 与 PermissionDialog 相同（0 设备，1 存储，2 相机）
 */
public class PermissionTipDialog extends BaseDialog {
    private final int type;

    public PermissionTipDialog(Activity activity, int type) {
        // 不计入弹窗栈，避免替换当前弹窗
        super(activity, "ToastPermissionExplainDialog");
        this.type = type;
        setLayoutByName("edf_permission_tip_dialog", "edf_permission_tip_dialog");
        getWindow().setGravity(Gravity.TOP);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        ((TextView) findViewId("edf_permission_tip_title")).setText(findStringId("edf_permission_tip_title_" + type));
        ((TextView) findViewId("edf_permission_tip_content")).setText(findStringId("edf_permission_tip_content_" + type));
    }
}
