/*
 * Shows a non-cancelable confirm dialog before visitor login and, on confirm, logs in with the
 * last saved visitor account. The constructor inflates the layout, fills the tip and button texts
 * from string resources, wires both buttons and shows the dialog at once. Cancel dismisses and
 * sends a click report; confirm first checks the network, then picks the account, starts the login
 * and sends its own report with the chosen user id.
 */
package com.torrevan.logic.login.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.util.ArrayList;

import org.json.JSONObject;

public class TouristTipsDialog {
    private AlertDialog dialog;
    /**
     * 0 until loginWithSavedAccount finds a saved visitor account; the click reports send it as
     * text.
     */
    private long lastUserId;

    public TouristTipsDialog(Context activity, JSONObject jsonData) {
        View contentView = LayoutInflater.from(activity)
                .inflate(GetResUtils.getLayoutId(activity, "edf_login_tourist_tips_dialog"), null, false);
        TextView tipsText = contentView.findViewById(GetResUtils.getId(activity, "login_tips"));
        tipsText.setText(activity.getString(GetResUtils.getStringId(activity, "edf_login_tourist_tips")));
        Button cancelButton = contentView.findViewById(GetResUtils.getId(activity, "login_cancel"));
        cancelButton.setText(activity.getString(GetResUtils.getStringId(activity, "edf_exit_cancel")));
        Button confirmButton = contentView.findViewById(GetResUtils.getId(activity, "login_sure"));
        confirmButton.setText(activity.getString(GetResUtils.getStringId(activity, "login_tourist")));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.doPointClickData(activity,"EV-CK-LGGL-02",null,String.valueOf(lastUserId));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the dialog stays open so the user can retry.
                if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_check_retry")));
                    return;
                }
                loginWithSavedAccount(activity);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, GetResUtils.getStyleId(activity, "DialogTransparentStyle"));
        // Back presses and outside touches cannot close it; only the two buttons do.
        builder.setCancelable(false);
        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();
    }

    private void loginWithSavedAccount(Context activity) {
        // Dismissed before the isClickAllowed check, so a refused click closes the dialog and logs
        // nothing in.
        dialog.dismiss();
        if (LoginHelper.isClickAllowed()) {
            ArrayList<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(activity);
            DBHelper.SdkAccount savedAccount = null;
            if (dbAccountsList.size() > 0) {
                // the last stored visitor account wins
                for (int i = 0; i < dbAccountsList.size(); i++) {
                    if (dbAccountsList.get(i).loginType == 8) {
                        savedAccount = dbAccountsList.get(i);
                    }
                }
            }

            if (savedAccount != null) {
                lastUserId = savedAccount.userId;
                // A saved user id of 0 is sent as an empty string, the same as having no saved
                // account.
                if (0 == savedAccount.userId) {
                    LoginApiHelper.visitorLogin(activity, "");
                } else {
                    LoginApiHelper.visitorLogin(activity, String.valueOf(savedAccount.userId));
                }
                // Registers the statistics account only when a saved visitor account was found.
                StatisticsTools.register("Account");
            } else {
                LoginApiHelper.visitorLogin(activity, "");
            }
            // Without a saved account the report carries "0".
            CommonUtils.doPointClickData(activity,"EV-CK-LGGL-01", null, String.valueOf(lastUserId));
        }
    }
}
