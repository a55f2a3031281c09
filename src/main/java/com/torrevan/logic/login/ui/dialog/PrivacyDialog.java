/*
 * Shows the user agreement and privacy policy in a WebView and records the user's choice. The HTML
 * is taken from ParseTextUtils first, then from the RealNameTextBean, then from the built-in
 * agreementHtml field. Placeholder hrefs in it are swapped for the configured URLs. Links inside
 * the page open in WebCommonActivity. On agree, the dialog saves a flag in shared preferences,
 * marks privacy as agreed in StatisticsTools, calls the listener, and then sets isAgreementPrivacy
 * on the stored account matching userId. On refuse, it only logs the click and calls the listener.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.util.List;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Name of the preferences file in which AGREEMENT_STATE_KEY is set to true on agree.
     */
    public final static String AGREEMENT_FILE_NAME = "EDF_AGREEMENT_FILE"; //隐私保护政策
    public final static String AGREEMENT_STATE_KEY = "EDF_AGREEMENT_STATE";

    public final static String AGREEMENT_USER_ID_KEY = "EDF_AGREEMENT_USERID";
    private final Activity activity;
    private PrivacyResultListener listener;
    Button agreeButton;
    Button refuseButton;

    WebView webView;

    public static final String FIRST_START_APP_KEY = "EDF_FIRST_START_APP"; //第一次启动app的标识;
    private ImageView logoImage;
    /**
     * Id of the account whose stored record is marked on agree; the click events use
     * GameConfig.userId instead.
     */
    private long userId = 0;

    public PrivacyDialog(Activity activity, long userId, PrivacyResultListener listener) {
        super(activity, "PrivacyDialog");
        this.activity = activity;
        this.listener = listener;
        this.userId = userId;
        setLayoutByName("edf_privacy_dialog", "edf_privacy_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies only on API 28 and above. The window becomes translucent under the status bar,
        // draws into the short-edge display cutout and hides the navigation bar. Below API 28
        // nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Whenever the system bars' visibility changes, for example after a swipe brings them
            // back, the full set of immersive flags is applied again so the bars hide once more.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Refuse reports false without dismissing, so the dialog stays shown unless the listener
        // closes it.
        if (v.getId() == GetResUtils.getId(activity, "edf_privacy_refuse_btn")) {
            CommonUtils.doPointClickData(activity, "EV-CK-LGAP-02", null, String.valueOf(GameConfig.userId));
            listener.onResult(false);
        } else if (v.getId() == GetResUtils.getId(activity, "edf_privacy_agree_btn")) {
            CommonUtils.doPointClickData(activity, "EV-CK-LGAP-01", null, String.valueOf(GameConfig.userId));
            dismiss();
            // The order on agree is: dismiss, save the preference flag, set the statistics privacy
            // status, call the listener, then update the account database. The listener therefore
            // runs before the account row is written.
            SharedPreferencesUtils.saveValueToXML(activity, AGREEMENT_FILE_NAME, AGREEMENT_STATE_KEY, true);
            StatisticsTools.setPrivacyStatusAgree();
            listener.onResult(true);
            updateAgreementPrivacy(userId);
        } else if (v.getId() == GetResUtils.getId(activity, "edf_reg_txt_tv")) {
            // Both agreement links go through openUrl, the same path that links tapped inside the
            // WebView take.
            openUrl(GameConfig.userAgreementUrl);
        } else if (v.getId() == GetResUtils.getId(activity, "edf_private_agreement_protocal_tv")) {
            openUrl(GameConfig.privacyAgreementUrl);
        }
    }

    private void openUrl(String url) {
        // Starts nothing when there is no activity. Otherwise the URL is passed to
        // WebCommonActivity as the loadUrl extra.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {

        logoImage = findViewId("edf_login_title_logo");
        if (GameConfig.showLogo) {
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.GONE);
        }

        refuseButton = findViewId("edf_privacy_refuse_btn");
        agreeButton = findViewId("edf_privacy_agree_btn");
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);


        webView = findViewId("edf_privacy_des_web");
        // Tries three sources in turn: ParseTextUtils' text for "agreement", then the cached
        // RealNameTextBean, then the built-in HTML. Each later source is used only if the text so
        // far is empty.
        String agreementHtml = ParseTextUtils.getRealnametext(activity, "agreement");
        if (TextUtils.isEmpty(agreementHtml)) {
            RealNameTextBean realNameTextBean = ParseTextUtils.getsRealNameTextBean();
            if (realNameTextBean != null) {
                agreementHtml = realNameTextBean.getAgreement();
            }
        }
        if (TextUtils.isEmpty(agreementHtml)) {
            // The local variable shadows the field of the same name, so this. is needed to reach
            // the built-in HTML.
            agreementHtml = this.agreementHtml;
        }
        if (!TextUtils.isEmpty(GameConfig.privacyAgreementUrl)) {
            // String.replace swaps every occurrence, so all three href='privacyAgreementUrl' links
            // in the built-in HTML point at the configured URL. If the config value is empty, the
            // placeholder word stays as the href.
            agreementHtml = agreementHtml.replace("privacyAgreementUrl", GameConfig.privacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(GameConfig.userAgreementUrl)) {
            agreementHtml = agreementHtml.replace("userAgreementUrl", GameConfig.userAgreementUrl);
        }
        if (!TextUtils.isEmpty(GameConfig.childRuleUrl)) {
            agreementHtml = agreementHtml.replace("childRuleUrl", GameConfig.childRuleUrl);
        }
        // A null base URL loads the string directly as HTML text. Setting text zoom to 100 fixes
        // the page's text scale at 100 percent.
        webView.loadDataWithBaseURL(null, agreementHtml, "text/html", "utf-8", null);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("edf_sdk", "url == " + url);
                // Returning true stops the WebView from navigating itself, so every tapped link
                // opens in WebCommonActivity instead.
                openUrl(url);
                return true;
            }
        });

    }

    /**
     * Receives true on agree and false on refuse.
     */
    public interface PrivacyResultListener {
        public void onResult(boolean isAgree);
    }

    private void updateAgreementPrivacy(long userId) {
        // Ids 0 and -1 are treated as meaning no account, so nothing is written for them.
        if (activity == null || -1 == userId || 0 == userId) {
            return;
        }
        List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(activity);
        for (DBHelper.SdkAccount account : dbAccountsList) {
            LogUtils.i("EDF", "updateAreementPrivacy  " + account.userId + " ?=   " + userId + " == " + (account.userId == userId));

            // Only the first account whose userId matches is flagged and saved; if none matches,
            // nothing is written.
            if (account.userId == userId) {
                account.isAgreementPrivacy = true;
                DBHelper.getDatabaseInstance(activity).updateAccount(account);
                LogUtils.i("EDF", "updateAreementPrivacy  update success");
                break;
            }
        }
        // The list is read again only to log each account after the update.
        List<DBHelper.SdkAccount> updatedAccounts = AccountHelper.getDbAccountsList(activity);
        for (DBHelper.SdkAccount account : updatedAccounts) {
            LogUtils.i("EDF", "list updateAreementPrivacy  " + account.userId + " ?=   " + userId + " == " + (account.userId == userId));

        }

    }

    @Override
    public void initData() {

    }


    /**
     * Fallback agreement page. Its href values userAgreementUrl, privacyAgreementUrl and
     * childRuleUrl are placeholder words that initView replaces with the configured URLs.
     */
    private String agreementHtml = "<header><meta http-equiv='Content-Type'content='text/html; charset=UTF-8'>" +
            "<meta name='viewport'" +
            "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header>" +
            "<div style='color: #000;font-size: 16px;font-weight: bold;text-align: center;'>用户服务协议和隐私政策</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "感谢您使用本游戏。在您使用本游戏服务前，请您务必阅读并充分理解" +
            "<a href='userAgreementUrl'" +
            "style='color:#F29948;'>《游戏用户协议》</a>" +
            "和<a href='privacyAgreementUrl'" +
            "style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>" +
            "的条款内容。" +
            "</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "如果您未满14周岁，您还需要通知您的监护人" +
            "共同阅读<a href='childRuleUrl'" +
            "style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>。" +
            "</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "关于<a href='privacyAgreementUrl'" +
            "style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>" +
            "我们特别向您说明：" +
            "</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "根据合法，正当，必要的原则，在您使用我们服务过程中，为向您提供基本的游戏服务，并识别帐号异常状态、了解产品适配性、保障游戏服务的网络及运营安全，以维护前述基本功能的正常运行，我们可能会直接或者间接地收集、存储关于您使用的服务以及使用方式的信息并将这些信息进行关联。" +
            "</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "我们收集这些信息是为了向您提供我们基本服务和基础功能，如您拒绝提供上述权限将可能导致您无法使用游戏服务。" +
            "</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>" +
            "如您已详细阅读并同意" +
            "<a href='userAgreementUrl'" +
            "style='color:#F29948;'>《游戏用户协议》</a>，" +
            "<a href='privacyAgreementUrl'" +
            "style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>和" +
            "<a href='childRuleUrl'" +
            "style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>，请点击“同意”开始使用我们的服务。" +
            "</div>";

}
