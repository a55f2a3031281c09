/*
 * Quick registration page that shows the account and password from the "account" and "pwd" keys of
 * the json. Entering requires the terms box and the click throttle, then asks for storage
 * permission. Both outcomes call registerAccount with the same credentials and true. refresh
 * rewrites both texts from the stored fields and can be called again from outside.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.StoragePermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册页：展示服务端生成的账号密码，进入游戏时截图保存并注册
 */
public class QuickRegView extends LinearLayout implements View.OnClickListener {
    private LoginContainerActivity activity;
    private TextView accountText, pwdText;
    private String account, pwd;

    public QuickRegView(LoginContainerActivity activity, JSONObject json) throws JSONException {
        super(activity);
        this.activity = activity;
        // getString, not optString, so a null json or a missing key fails construction instead of
        // showing empty text.
        account = json.getString("account");
        pwd = json.getString("pwd");
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_quick_reg"), null, false);
        accountText = view.findViewById(GetResUtils.getId(activity, "quick_reg_account"));
        pwdText = view.findViewById(GetResUtils.getId(activity, "quick_reg_pwd"));
        view.findViewById(GetResUtils.getId(activity, "quick_reg_enter")).setOnClickListener(this);
        refresh();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 存储权限申请返回后重新展示账号密码，保证截图内容完整
     */
    public void refresh() {
        // Each resource string is a format pattern that receives the value. A pattern ending in
        // "%s" with account "ab12" shows the pattern text followed by "ab12".
        accountText.setText(String.format(GetResUtils.getString(activity, "edf_quick_reg_account"), account));
        pwdText.setText(String.format(GetResUtils.getString(activity, "edf_quick_reg_pwd"), pwd));
    }

    @Override
    public void onClick(View v) {
        //未勾选协议
        if (!LoginViewNavigator.getInstance().isUserTermsChecked()) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "login_user_terms_tips"));
            return;
        }
        if (!LoginHelper.isClickAllowed()) return;
        // 无论是否授权都注册，注册成功时截图保存账号密码
        StoragePermissionManager.getInstance().checkStoragePermission(activity, new StoragePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                LoginApiHelper.registerAccount(activity, account, pwd, true);
            }

            @Override
            public void onRefused() {
                // A refusal takes the same path as a grant, so registration never depends on the
                // permission answer.
                LoginApiHelper.registerAccount(activity, account, pwd, true);
            }
        });
    }
}
