/*
 * Lists saved accounts that still hold a token and logs in with the one tapped. loadAccounts
 * rebuilds the rows from AccountHelper and updates GameConfig.hasHistoryAccount and the empty
 * text. Each row shows an icon chosen by login type, a display name and the last login time. A tap
 * checks the terms box, the network and the click throttle before loginWithSavedToken. If that
 * login reports a rejected token, the callback saves the account, shows a tip and reloads the
 * list.
 */
package com.torrevan.logic.login.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONObject;

/**
 * 最近登录页：本地保存的账号，点击后用保存的token登录
 */
public class HistoryView extends LinearLayout {
    private LoginContainerActivity activity;
    private LinearLayout listLayout;
    private TextView emptyText;

    public HistoryView(LoginContainerActivity activity, JSONObject json) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_history"), null, false);
        listLayout = view.findViewById(GetResUtils.getId(activity, "history_list"));
        emptyText = view.findViewById(GetResUtils.getId(activity, "history_empty"));
        loadAccounts();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 只列出还有token的账号
     */
    private void loadAccounts() {
        // Clearing first lets later calls, such as after a rejected token, replace the rows
        // instead of adding duplicates.
        listLayout.removeAllViews();
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(activity)) {
            if (!TextUtils.isEmpty(account.userToken)) {
                listLayout.addView(createItem(account));
            }
        }
        // The shared flag counts only accounts that still have a token, not every saved account.
        GameConfig.hasHistoryAccount = listLayout.getChildCount() > 0;
        emptyText.setVisibility(GameConfig.hasHistoryAccount ? View.GONE : View.VISIBLE);
    }

    private View createItem(final DBHelper.SdkAccount account) {
        // Inflating with listLayout as the parent but without attaching gives the row that
        // parent's layout params. addView in loadAccounts does the attaching.
        View item = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_history_item"), listLayout, false);
        ImageView iconView = item.findViewById(GetResUtils.getId(activity, "history_item_icon"));
        TextView nameView = item.findViewById(GetResUtils.getId(activity, "history_item_name"));
        TextView timeView = item.findViewById(GetResUtils.getId(activity, "history_item_time"));
        iconView.setImageResource(GetResUtils.getDrawableId(activity, getIconName(account.loginType)));
        nameView.setText(getShowName(account));
        timeView.setText(LoginHelper.formatLastLoginTime(activity, account.lastLoginTime));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //未勾选协议
                if (!LoginViewNavigator.getInstance().isUserTermsChecked()) {
                    ToastUtils.show(activity, GetResUtils.getString(activity, "login_user_terms_tips"));
                    return;
                }
                if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, GetResUtils.getString(activity, "network_disconnect_tips"));
                    return;
                }
                if (!LoginHelper.isClickAllowed()) return;
                LoginApiHelper.loginWithSavedToken(activity, account, new Callback() {
                    @Override
                    public void onRefresh() {
                        // token失效：清除该账号的token并刷新列表
                        LoginHelper.saveSdkAccount(activity, account);
                        ToastUtils.show(activity, GetResUtils.getString(activity, "login_invalid"));
                        loadAccounts();
                    }
                });
            }
        });
        return item;
    }

    private String getShowName(DBHelper.SdkAccount account) {
        if (TextUtils.isEmpty(account.userName)) {
            String userId = String.valueOf(account.userId);
            // An account without a user name shows the "tourist" string plus the last four digits
            // of its id, so id 1234567 gives tourist + "4567". Math.max keeps ids shorter than
            // four digits whole.
            return GetResUtils.getString(activity, "tourist") + userId.substring(Math.max(0, userId.length() - 4));
        }
        // Types 1 and 9 use the phone-number and one-key-phone icons in getIconName, and their
        // names are masked.
        if (account.loginType == 1 || account.loginType == 9) {
            return LoginHelper.maskPhoneNumber(account.userName);
        }
        return account.userName;
    }

    private String getIconName(int loginType) {
        switch (loginType) {
            case 1:
                return "login_phone_number";
            case 2:
                return "login_password";
            case 3:
                return "login_email";
            case 6:
                return "login_wechat";
            case 7:
                return "login_qq";
            case 9:
                return "login_onekey_phone";
            case 16:
                return "login_douyin";
            // Any type not listed falls back to the tourist icon, including 0 or values from newer
            // data.
            default:
                return "login_tourist";
        }
    }

    /**
     * Supplied to loginWithSavedToken. onRefresh is this view's hook for a token that no longer
     * works.
     */
    public interface Callback {
        void onRefresh();
    }
}
