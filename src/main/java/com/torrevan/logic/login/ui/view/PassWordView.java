/*
 * Account and password login page. One onClick handles the eye icon, login button, register link
 * and forgot-password link by comparing the clicked view. Login reports click event 2, validates
 * the input and passes the click throttle before LoginApiHelper.loginAccount. Register switches
 * the navigator to page type 12, and forgot-password opens GameConfig.retrievePasswordUrl in a web
 * page.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录页
 */
public class PassWordView extends LinearLayout implements View.OnClickListener {
    private LoginContainerActivity activity;
    private EditText accountEdit, pwdEdit;
    private ImageView eyeView;
    private View loginButton, registerText, forgetText;
    /**
     * Starts false, matching the invisible-eye icon set in the constructor. Each eye tap flips it,
     * and togglePasswordVisibility applies it to the field and the icon.
     */
    private boolean isPwdVisible;

    public PassWordView(LoginContainerActivity activity, JSONObject json) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_password"), null, false);
        accountEdit = view.findViewById(GetResUtils.getId(activity, "password_account_edit"));
        pwdEdit = view.findViewById(GetResUtils.getId(activity, "password_pwd_edit"));
        eyeView = view.findViewById(GetResUtils.getId(activity, "password_eye"));
        loginButton = view.findViewById(GetResUtils.getId(activity, "password_login"));
        registerText = view.findViewById(GetResUtils.getId(activity, "password_register"));
        forgetText = view.findViewById(GetResUtils.getId(activity, "password_forget"));
        LoginHelper.setSmallHint(accountEdit, GetResUtils.getString(activity, "edf_account_hint"));
        LoginHelper.setSmallHint(pwdEdit, GetResUtils.getString(activity, "edf_password_hint"));
        eyeView.setImageResource(GetResUtils.getDrawableId(activity, "login_password_invisible"));
        // 未配置找回密码地址时不显示
        forgetText.setVisibility(TextUtils.isEmpty(GameConfig.retrievePasswordUrl) ? View.GONE : View.VISIBLE);
        eyeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v == eyeView) {
            isPwdVisible = !isPwdVisible;
            LoginHelper.togglePasswordVisibility(activity, isPwdVisible, pwdEdit, eyeView, 0);
        } else if (v == loginButton) {
            LoginHelper.reportClickEvent(activity, 2, "CUSTOMER");
            String account = accountEdit.getText().toString().trim();
            // The password is taken exactly as typed, so leading or trailing spaces count, while
            // the account is trimmed.
            String pwd = pwdEdit.getText().toString();
            // With &&, isClickAllowed is consulted only after the input passes checkLoginInput, so
            // invalid input never reaches the throttle.
            if (LoginHelper.checkLoginInput(activity, account, pwd, false, false, null) && LoginHelper.isClickAllowed()) {
                LoginApiHelper.loginAccount(activity, account, pwd);
            }
        } else if (v == registerText) {
            try {
                // showLoginType declares JSONException, which is only printed here.
                LoginViewNavigator.getInstance().showLoginType(12, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == forgetText) {
            // Reachable only while the link is visible, that is, when retrievePasswordUrl is
            // non-empty.
            LoginViewNavigator.getInstance().openWebUrl(GameConfig.retrievePasswordUrl);
        }
    }
}
