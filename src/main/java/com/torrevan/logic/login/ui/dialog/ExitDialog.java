/*
 * Exit confirmation dialog. Cancel records a click event and dismisses the dialog. Confirm records
 * a different event, clears anti-addiction state, resets GameConfig, shuts down statistics and
 * then ends the process.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.eventlog.StatisticsTools;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    Button confirmButton;
    Button cancelButton;
    private final Activity activity;

    public ExitDialog(Activity activity) {
        super(activity, "ExitDialog");
        this.activity = activity;
        this.setLayoutByName("edf_exit_dialog", "edf_exit_dialog");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        cancelButton = findViewId("edf_exit_cancel_btn");
        confirmButton = findViewId("edf_exit_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by a resource id looked up by name on each click, not by the stored
        // button references.
        if (v.getId() == GetResUtils.getId(activity, "edf_exit_cancel_btn")) {
            CommonUtils.doPointClickData(activity, "EV-CK-LGAE-02", null, Constant.USERID);
            onActionDone();
            this.dismiss();
        }
        // 用户点击"确认"按钮
        else if (v.getId() == GetResUtils.getId(activity, "edf_exit_confirm_btn")) {
            CommonUtils.doPointClickData(activity, "EV-CK-LGAE-01", null, Constant.USERID);
            // 统一清理SDK数据
            AntiAddictionManager.getInstance().clear(activity);
            GameConfig.reset();
            StatisticsTools.exit();
            onActionDone();
            // System.exit(0) ends the whole process, not just the activity, so this dialog is
            // never dismissed in the usual way.
            System.exit(0);
        }
    }

    private void onActionDone() {
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(activity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

}
