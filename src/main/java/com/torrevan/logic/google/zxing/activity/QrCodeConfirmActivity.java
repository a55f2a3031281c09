/*
 * Shows a confirmation screen after a QR code has been scanned, asking the signed-in account to
 * approve a login identified by the scanned uuid. onCreate sets up a full-screen window with no
 * title bar, extends it into the display cutout, binds the views and fills the prompt from the
 * stored account. showLoginTips stores the shown name in displayName, and confirmLogin later
 * reuses it in its success and failure toasts. Confirming sends the "CONFIRM" state for the uuid
 * to the server, while the other-login option logs the account out and closes the screen.
 */
package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.plugin.point.utils.GUtils;

public class QrCodeConfirmActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvOtherLogin;
    private Button btnConfirm;
    /**
     * Taken from the "uuid" intent extra and may be null, which confirmLogin checks before any
     * request.
     */
    private String scanUuid;
    private LinearLayout rootLayout;
    /**
     * Name shown in the prompt and in the result toasts; it stays null when showLoginTips returns
     * early because no account is stored.
     */
    private String displayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(GetResUtils.getLayoutId(QrCodeConfirmActivity.this, "edf_activity_scanner_confirm"));
        applyCutoutMode();
        initViews();
        // Runs after initViews because it writes into tvContent, which is null until it is found.
        showLoginTips();
    }

    private void initViews() {
        // Views are looked up by resource name through GetResUtils, so each name string must match
        // an id in the edf_activity_scanner_confirm layout.
        rootLayout = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_confirm_rootview"));
        scanUuid = getIntent().getStringExtra("uuid");
        tvTitle = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_toolbar_title"));
        tvTitle.setText("登录");
        ivBack = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_toolbar_back"));
        ivBack.setOnClickListener(this);

        tvContent = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_confirm_content"));
        tvOtherLogin = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_confirm_other_login"));
        tvOtherLogin.setOnClickListener(this);
        btnConfirm = findViewById(GetResUtils.getId(QrCodeConfirmActivity.this, "scanner_confirm_btn"));
        btnConfirm.setOnClickListener(this);
        SdkTools.getNotchParams(this, rootLayout);
    }

    private void showLoginTips() {
        try {
            // Reads the stored account; when there is none, a not-logged-in toast is shown and the
            // prompt text is never set.
            AccountBean initAccount = AccountHelper.initAccount(SdkInitManager.getAppContext());
            if (initAccount == null) {
                ToastUtils.show(this, GetResUtils.getString(this,"edf_qrcodescan_not_login"));
                LogUtils.i("EDF", "没有任何玩家信息");
                return;
            }
            String userName = initAccount.mUserName;
            int loginType = initAccount.mLoginType;
            String appName = GUtils.getAppName(this);
            String contentTemplate = getResources().getString(GetResUtils.getStringId(QrCodeConfirmActivity.this, "edf_qrcodescan_login_tips"));
            // Login types 1 and 9 mask the middle of an eleven-digit run in the user name, so
            // 12345678901 becomes 123****8901; a name without such a run passes through unchanged.
            if (loginType == 1 || loginType == 9) {
                if (!TextUtils.isEmpty(userName)) {
                    String centerMaskedName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tvContent.setText(String.format(contentTemplate,
                            centerMaskedName,
                            appName));
                    displayName = centerMaskedName;
                }
            } else if (loginType == 8) {
                // For type 8 the visitor label is followed by the last four characters of the
                // numeric id, so id 10023456 gives the label plus "3456".
                String uid = String.valueOf(initAccount.mUserId);
                if (!TextUtils.isEmpty(uid)) {
                    String touristNameWithMasked = getString(GetResUtils.getStringId(QrCodeConfirmActivity.this, "tourist"))
                            + uid.substring(uid.length() - 4);
                    tvContent.setText(String.format(contentTemplate, touristNameWithMasked, appName));
                    displayName = touristNameWithMasked;
                }
            } else {
                // Any other login type shows the raw user name, which may be empty.
                displayName = userName;
            }
            // This block runs after every branch and overwrites any text set above, so it alone
            // decides the final prompt; an empty name or app name falls back to the default tips
            // string.
            if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(appName)) {
                tvContent.setText(GetResUtils.getStringId(QrCodeConfirmActivity.this, "edf_qrcodescan_login_default_tips"));
            } else {
                tvContent.setText(String.format(contentTemplate, displayName, appName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyCutoutMode() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Display cutout modes exist only from API 28 (P); on older devices the window keeps its
        // default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window draw into the cutout on the short edges of the screen,
            // and the two UI flags lay content out behind the system bars while keeping insets
            // stable.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without sending anything, so the uuid is left unconfirmed.
        if (v == ivBack) {
            finish();
            return;
        }
        if (v == btnConfirm) {
            confirmLogin(scanUuid);
        } else if (v == tvOtherLogin) {
            // Logs the current account out, passing state 2, and then closes this screen.
            LoginManager.getInstance().logoutWithState(this, 2);
            finish();
        }
    }

    private void confirmLogin(String uuid) {
        // Three guards run in order, and each one returns without a request: a missing uuid is
        // only logged, while no network or an empty GameConfig.userToken shows a toast.
        if (TextUtils.isEmpty(uuid)) {
            LogUtils.e("扫码结果uuid为空");
            return;
        }
        if (!AndroidSystemUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getString(GetResUtils.getStringId(QrCodeConfirmActivity.this, "network_disconnect_tips")));
            return;
        }
        if (TextUtils.isEmpty(GameConfig.userToken)) {
            ToastUtils.show(this, getString(GetResUtils.getStringId(QrCodeConfirmActivity.this, "login_user_logout_state")));
            return;
        }
        // Sends the "CONFIRM" state for this uuid, and both outcomes format displayName into their
        // toast.
        LoginApiHelper.updateQrCodeState(this, "CONFIRM", uuid, new IGameCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to String, so the callback must deliver a String or
                // null here.
                onLoginSuccess((String) data);
            }

            public void onLoginSuccess(String successString) {
                String resultText = getResources()
                        .getString(GetResUtils.getStringId(QrCodeConfirmActivity.this,"edf_qrcodescan_login_success"));
                String formattedMessage = String.format(resultText, displayName);
                ToastUtils.show(QrCodeConfirmActivity.this, formattedMessage);
                // Only success closes the screen; on failure it stays open, so Confirm can be
                // tapped again.
                finish();
            }

            @Override
            public void onFailure(int code, String result) {
                String resultText = getResources()
                        .getString(GetResUtils.getStringId(QrCodeConfirmActivity.this,"edf_qrcodescan_login_fail"));
                String formattedMessage = String.format(resultText, displayName);
                ToastUtils.show(QrCodeConfirmActivity.this, formattedMessage);
            }
        });
    }

}
