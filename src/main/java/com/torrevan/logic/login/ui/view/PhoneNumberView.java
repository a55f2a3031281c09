/*
 * Phone number page that checks the terms box, network, number format and click throttle, then
 * requests a verification code. The code kind is "BIND" or "LOGIN". After the send completes, it
 * moves to page type 11 with the number and a type of 14 for binding or 1 for login. That tells
 * the code page which flow it continues.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号输入页（登录，或 {"type":14} 时绑定），发送验证码后进入验证码页
 */
public class PhoneNumberView extends LinearLayout implements View.OnClickListener {
    private LoginContainerActivity activity;
    private EditText phoneEdit;
    private boolean isBindType;

    public PhoneNumberView(LoginContainerActivity activity, JSONObject json) {
        super(activity);
        this.activity = activity;
        // A null json or any type other than 14 selects the login flow.
        isBindType = json != null && json.optInt("type") == 14;
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_phone_number"), null, false);
        phoneEdit = view.findViewById(GetResUtils.getId(activity, "phone_number_edit"));
        LoginHelper.setSmallHint(phoneEdit, GetResUtils.getString(activity, "edf_phone_hint"));
        view.findViewById(GetResUtils.getId(activity, "phone_number_send")).setOnClickListener(this);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // The click event is reported before any check, so it is sent even for taps that are then
        // rejected.
        LoginHelper.reportClickEvent(activity, 1, "MOBILE");
        //未勾选协议
        if (!LoginViewNavigator.getInstance().isUserTermsChecked()) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "login_user_terms_tips"));
            return;
        }
        if (!AndroidSystemUtils.isNetworkConnected(activity)) {
            ToastUtils.show(activity, GetResUtils.getString(activity, "network_disconnect_tips"));
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        String result = InputCheckerUtils.checkPhoneNumber(phone, activity);
        // Any result other than IS_OK is itself the message shown to the user.
        if (!InputCheckerUtils.IS_OK.equals(result)) {
            ToastUtils.show(activity, result);
            return;
        }
        if (!LoginHelper.isClickAllowed()) return;
        SendVerifyCode sendCodeReq = new SendVerifyCode(isBindType ? "BIND" : "LOGIN", phone);
        // The next page's json is built only inside onResult, so navigation waits for the code
        // request to call back.
        LoginApiHelper.sendVerifyCode(activity, sendCodeReq, 1, new CheckCodeView.ResultCallback() {
            @Override
            public void onResult(int result) throws JSONException {
                JSONObject json = new JSONObject();
                json.put("type", isBindType ? 14 : 1);
                json.put("phoneNumber", phone);
                LoginViewNavigator.getInstance().showLoginType(11, json);
            }
        });
    }
}
