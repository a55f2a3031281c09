/*
 * Shows a cancelable dialog with an explanation text and one button that dismisses it;
 * PermissionDialog opens it when a permission row is tapped.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;

public class PermissionExplainDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    Button agreeButton;
    String content;

    TextView contentText;


    public PermissionExplainDialog(Activity activity, String content) {
        super(activity, "PermissionExplainDialog");
        this.activity = activity;
        this.content = content;
        // Lets the back key cancel the dialog, in addition to the button.
        setCancelable(true);
        setLayoutByName("edf_permission_explain_dialog", "edf_permission_explain_dialog");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies immersive mode to the host activity through AndroidSystemUtils.
        AndroidSystemUtils.setImmersiveMode(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == GetResUtils.getId(activity, "edf_permission_explain_agree_btn")) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        agreeButton = findViewId("edf_permission_explain_agree_btn");
        agreeButton.setOnClickListener(this);


        contentText = findViewId("edf_permission_explain_dialog_content");
    }

    @Override
    public void initData() {

        // Skips setting the text when initView did not find the content view.
        if (contentText != null) {
            contentText.setText(content);
        }
    }
}
