/*
 * Shows a web bulletin in a dialog sized to the screen, with a close button and a "don't show
 * again today" check. loadUrl shows the dialog and loads the page unless the owning activity is
 * null, finishing or destroyed. close saves the current time in preferences when the check is on,
 * then dismisses. Links from the page open in WebCommonActivity and the dialog stays. The
 * noShowChecked flag is kept in step with the checkbox by both the row click and the checkbox
 * listener.
 */
package com.torrevan.logic.login.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.pay.JSBridge;
import com.torrevan.logic.util.EventReporter;

import wendu.dsbridge.DWebView;

/**
 * <br>描述:网页公告弹窗
 */
public class BulletinDialog extends BaseDialog implements JSBridgeBase.JSInterface {
    private Activity activity;
    private DWebView webView;
    private ImageView closeButton;
    private CheckBox checkBox;
    private LinearLayout checkLayout;
    private boolean noShowChecked = false;  // 今日不再显示状态

    public BulletinDialog(Activity activity) {
        super(activity, "BulletinDialog");
        this.activity = activity;
        setLayoutByName("edf_bulletin_dialog", "edf_bulletin_dialog");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width is 60% of the screen in landscape and 90% in portrait, and height is always 70%.
        // For example, a 2400x1080 landscape screen gives 1440x756.
        getWindow().setLayout((int) (dm.widthPixels * (isLandscape() ? 0.6 : 0.9)), (int) (dm.heightPixels * 0.7));
    }

    @Override
    public void initView() {
        webView = findViewId("edf_bulletin_webview");
        closeButton = findViewId("edf_bulletin_close");
        checkBox = findViewId("edf_bulletin_check");
        checkLayout = findViewId("edf_bulletin_check_click_ll");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The dialog is passed to the bridge both as its own instance and as the JSInterface, next
        // to the activity and the WebView.
        webView.addJavascriptObject(new JSBridge(activity, this, webView, this, String.valueOf(GameConfig.userId)), null);
        webView.setWebViewClient(new WebViewClient());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the checkbox here also fires onCheckedChanged, which writes the same
                // value back. The flag and the box therefore agree whichever one the user touches.
                noShowChecked = !noShowChecked;
                checkBox.setChecked(noShowChecked);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noShowChecked = isChecked;
            }
        });
    }

    /**
     * 显示弹窗并加载公告地址
     */
    public void loadUrl(String url) {
        // Both show() and the page load are skipped when the activity is null, finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show();
        webView.loadUrl(url);
    }

    /**
     * 勾选了今日不再显示时记录时间，然后关闭
     */
    public void close() {
        if (noShowChecked) {
            EventReporter.reportVisit(activity, "今日不再显示", "Bulletin_No_Show");
            // Stores the close time in milliseconds under the "bulletin" file, key "showTime".
            // Nothing is written when the box is unchecked, so any earlier time stays.
            SharedPreferencesUtils.saveValueToXML(activity, "bulletin", "showTime", System.currentTimeMillis());
        }
        dismiss();
    }

    /**
     * 公告内链接用公用网页打开，公告保留
     */
    public void openCommonWebPage(String url) {
        // No intent flags are added, so the page opens as a new activity over the current one
        // while this dialog stays open behind it.
        Intent intent = new Intent(activity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void updateNoticeView(int status) {
        // Status changes are only logged. The dialog does not react to them.
        LogUtils.d("=======BulletinDialog updateNoticeView:" + status);
    }
}
