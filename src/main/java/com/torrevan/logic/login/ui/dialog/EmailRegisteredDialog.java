/*
 * Collects an email address for registration and, once the address and the terms checkbox pass
 * validation, opens EmailCodeDialog for that address. initView binds the buttons, input, checkbox
 * and underlined agreement links; onClick handles next, back and close. Validation failures show a
 * toast and leave this dialog open.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

/**
 * <br>描述:邮箱注册弹窗
 */
public class EmailRegisteredDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;    // Activity引用

    private Button nextButton; // 下一步按钮
    private ImageView backButton; // 返回按钮
    private ImageView closeButton; // 关闭按钮
    private EditText emailInput; // 邮箱输入框
    private CheckBox termsCheckBox; // 用户协议复选框
    private TextView termsText; // 用户协议文本
    private TextView privacyText; // 隐私协议文本

    /**
     * Starts true and changes only through the checkbox listener in initView.
     */
    private boolean isTermsChecked = true; // 用户协议是否勾选

    /**
     * <br>描述:构造器方法
     */
    public EmailRegisteredDialog(Activity activity) {
        super(activity, "LoginEmailRegisteredDialog");

        this.activity = activity;

        setLayoutByName("edf_login_email_registered", "edf_login_email_registered");
    }

    /**
     * <br>描述: 初始化view
     */
    @Override
    public void initView() {
        // A failure here is logged and setup stops at that step, so views bound after the failing
        // line stay null.
        try {
            nextButton = findViewId("email_registered_next_step");
            nextButton.setOnClickListener(this);

            backButton = findViewId("login_back_image");
            backButton.setOnClickListener(this);

            closeButton = findViewId("login_close_image");
            closeButton.setOnClickListener(this);

            emailInput = findViewId("email_registered_input");

            termsCheckBox = findViewId("other_number_user_terms_cbx");
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isTermsChecked = isChecked;
                }
            });

            termsText = findViewId("other_number_user_terms_tv");
            // setFlags replaces the paint's flag set with the underline flag rather than adding to
            // it.
            termsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsText.setOnClickListener(this);

            privacyText = findViewId("other_number_private_agreement");
            privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyText.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.d(e);
            e.printStackTrace();
        }
    }

    /**
     * <br>描述: 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * Checks run in order: the base click throttle, the terms flag, a non-empty address, then the
     * email format. Only the first failing check shows its toast.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (isClickAllowed()) {
                String email = emailInput.getText().toString().trim();

                if (isTermsChecked) {
                    if (!TextUtils.isEmpty(email)) {
                        if (AndroidSystemUtils.isEmail(email)) {
                            // 邮箱格式正确则显示邮箱验证码输入弹窗
                            EmailCodeDialog codeDialog = new EmailCodeDialog(activity, email);
                            // The code dialog opens on top; this registration dialog is not
                            // dismissed.
                            codeDialog.show();
                        } else {
                            toast(activity.getString(findStringId("login_input_email_error")));
                        }
                    } else {
                        toast(activity.getString(findStringId("login_input_email_notnull")));
                    }
                } else {
                    toast(activity.getString(findStringId("login_user_terms_tips")));
                }
            }
        }

        if (v == backButton) {
            // Back finishes only this dialog by its tag; close finishes every dialog managed by
            // DialogManager.
            DialogManager.getInstance().finishDialog(this, "LoginEmailRegisteredDialog");
        }

        if (v == closeButton) {
            DialogManager.getInstance().finishAllDialog();
        }
    }
}
