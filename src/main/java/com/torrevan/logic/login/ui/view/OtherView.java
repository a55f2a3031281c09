/*
 * Shows every login method in SdkInitManager.loginMethods as icon buttons, handing the row
 * container to the shared LoginTypeBar to fill. The buttons are added before the inflated page is
 * attached to this layout.
 */
package com.torrevan.logic.login.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.SdkInitManager;

import org.json.JSONObject;

/**
 * 其他登录方式页：列出服务端配置的全部登录方式
 */
public class OtherView extends LinearLayout {

    public OtherView(LoginContainerActivity activity, JSONObject json) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_other"), null, false);
        LinearLayout typeLayout = view.findViewById(GetResUtils.getId(activity, "other_login_types"));
        LoginTypeBar.getInstance().addTopIconButtons(typeLayout, SdkInitManager.loginMethods);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
