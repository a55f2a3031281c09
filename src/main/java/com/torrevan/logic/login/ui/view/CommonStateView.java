/*
 * Builds the result page shown in LoginContainerActivity. The message comes from the "msg" key of
 * the given JSON. The done button reports click event 13 with "CLOSE" and then asks
 * LoginViewNavigator to finish the whole login flow.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONObject;

/**
 * 状态结果页（注册结果），返回和关闭按钮已隐藏，由本页按钮结束登录流程
 */
public class CommonStateView extends LinearLayout {

    public CommonStateView(final LoginContainerActivity activity, JSONObject json) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_common_state"), null, false);
        TextView msgText = view.findViewById(GetResUtils.getId(activity, "common_state_msg"));
        // With a null json or no "msg" key, the layout's own text stays in place.
        if (json != null && json.has("msg")) {
            msgText.setText(json.optString("msg"));
        }
        view.findViewById(GetResUtils.getId(activity, "common_state_done")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.reportClickEvent(activity, 13, "CLOSE");
                LoginViewNavigator.getInstance().finishLogin();
            }
        });
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
