/*
 * Builds the account registration form inside a LinearLayout and turns a submit tap into a
 * registration request. The constructor inflates a layout found by resource name, makes this view
 * the click listener for the eye icon and the submit button, and adds the inflated tree so it
 * fills the parent. onClick does one of two things. It either flips visibility for both password
 * fields, or it validates the three inputs through LoginHelper and, if validation and the click
 * throttle both pass, passes the account and password to LoginApiHelper.registerAccount.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONObject;

/**
 * 账号注册页，注册成功后自动登录
 */
public class RegisterView extends LinearLayout implements View.OnClickListener {
    private LoginContainerActivity activity;
    private EditText accountEdit, pwdEdit, confirmEdit;
    private ImageView eyeView;
    private boolean isPwdVisible;

    public RegisterView(LoginContainerActivity activity, JSONObject json) {
        super(activity);
        this.activity = activity;
        // The layout is inflated with no parent and attached later by addView, so the MATCH_PARENT
        // params below set its size rather than the layout root's own attributes.
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_register"), null, false);
        accountEdit = view.findViewById(GetResUtils.getId(activity, "register_account_edit"));
        pwdEdit = view.findViewById(GetResUtils.getId(activity, "register_pwd_edit"));
        confirmEdit = view.findViewById(GetResUtils.getId(activity, "register_confirm_edit"));
        eyeView = view.findViewById(GetResUtils.getId(activity, "register_eye"));
        LoginHelper.setSmallHint(accountEdit, GetResUtils.getString(activity, "edf_account_hint"));
        LoginHelper.setSmallHint(pwdEdit, GetResUtils.getString(activity, "edf_password_hint"));
        LoginHelper.setSmallHint(confirmEdit, GetResUtils.getString(activity, "edf_password_confirm_hint"));
        // Starts on the hidden-password icon, which matches isPwdVisible's default of false.
        eyeView.setImageResource(GetResUtils.getDrawableId(activity, "login_password_invisible"));
        eyeView.setOnClickListener(this);
        view.findViewById(GetResUtils.getId(activity, "register_submit")).setOnClickListener(this);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Only the eye icon and the submit button carry this listener, so any view that is not the
        // eye is handled as submit.
        if (v == eyeView) {
            isPwdVisible = !isPwdVisible;
            LoginHelper.togglePasswordVisibility(activity, isPwdVisible, pwdEdit, eyeView, 1);
            // Copies the transformation just applied to pwdEdit onto confirmEdit, so both fields
            // are shown or masked together.
            confirmEdit.setTransformationMethod(pwdEdit.getTransformationMethod());
            return;
        }
        // The account is trimmed but the password is not, so spaces inside a password are kept.
        String account = accountEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        // Validation runs first; because && short-circuits, isClickAllowed is consulted only when
        // the input is valid.
        if (LoginHelper.checkLoginInput(activity, account, pwd, true, false, confirmEdit.getText().toString())
                && LoginHelper.isClickAllowed()) {
            LoginApiHelper.registerAccount(activity, account, pwd, false);
        }
    }
}
