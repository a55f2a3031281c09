/*
 * Shows a dialog with two buttons. The back button dismisses it, and the confirm button opens
 * GameConfig.questionUrl through LoginViewNavigator. initView finds the two buttons and initData
 * attaches their listeners, so initView must have run before initData.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;

public class QuestionDialog extends BaseDialog {

    private ImageView titleBackButton;
    private TextView confirmButton;

    private String question;

    public QuestionDialog(Activity activity, String question) {
        super(activity, "QuestionDialog");
        this.question = question;
        setLayoutByName("edf_question_dialog", "edf_question_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        titleBackButton = findViewId("edf_question_dialog_title_back");
        confirmButton = findViewId("edf_question_dialog_btn");
    }

    @Override
    public void initData() {
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page without dismissing this dialog, so the dialog stays shown until
                // the back button is tapped.
                LoginViewNavigator.getInstance().openWebUrl(GameConfig.questionUrl);
            }
        });
    }
}
