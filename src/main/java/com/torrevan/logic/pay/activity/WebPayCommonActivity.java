/*
 * Shows a payment or account web page in a full-screen WebView and reports outcomes to PayManager.
 * It is launched with a loadUrl extra, optional query data and an isPay flag. onCreate picks a
 * layout by orientation, then initView binds the views and configureWebView sets up the WebView,
 * installs the JSBridge and clients, and calls loadPayUrl. initData registers a real-name callback
 * whose result is pushed back to the page through the bridge. The WebViewClient hands
 * wallet-scheme URLs to outside apps, and lifecycle callbacks restore the page when the user
 * returns. loadUrlStr records the current page: navigation and some redirects update it, and
 * refresh rebuilds the layout and reloads it.
 */
package com.torrevan.logic.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSBridge;
import com.torrevan.logic.pay.PayFlowHelper;
import com.torrevan.logic.pay.view.CorWebView;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.logic.util.ScreenUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayCommonActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {
    private CorWebView webView;
    private LinearLayout webContainer;
    private ProgressBar progressBar;

    /**
     * Sent as the Referer header for URLs reloaded with extra headers, and used in
     * shouldOverrideUrlLoading to decide when to hide the progress bar.
     */
    String refererUrl = ApiPaths.PAY_DOMAIN_URL;
    private LoadingDialog loadingDialog = null;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView closeButton;
    /**
     * Read by loadPayUrl, so refresh through recreateLayout reloads whatever this holds;
     * navigateHistory and redirects containing display_mode update it.
     */
    private String loadUrlStr;   //保存当前加载的url
    /**
     * Keeps the intent URL unchanged while loadUrlStr moves with navigation; navigateHistory falls
     * back to it when going back from history index 1.
     */
    private String initialUrl;
    /**
     * Also read in onResume: with isAlipay set and this URL containing h5_route_sign, the page
     * closes on return.
     */
    private String lastUrl; //最后跳转的url，三方支付返回时用于判断是否退出
    private String queryData; //请求参数，用于拼接url
    private String timeConsumeName;
    private long startTime;
    /**
     * Set when an outside app is started and cleared in onPause and onStop; while it is true,
     * further wallet URLs are swallowed and onProgressChanged keeps the WebView hidden.
     */
    private boolean launchingExternalApp = false;//只启动一次其他的app
    private boolean isAlipay = false;
    private JSBridge jsBridge;
    private AntiAddictionManager.RealNameQueryResultCallBack realNameQueryCallBack; //本页设置的实名查询回调，销毁时清除
    /**
     * Created only when isPay is true, so onDestroy posts to it only under the same check.
     */
    private Handler handler;
    private boolean isPay;
    private boolean useAltErrorPage; // 为true时错误页使用index2

    private WeakReference<WebPayCommonActivity> activityRef;

    private ValueCallback<Uri[]> filePathCallback;//onShowFileChooser 的回调
    private ValueCallback<Uri> uploadMessage;//openFileChooser 的回调
    /**
     * Shared by every chooser path, so onActivityResult recognises the result whichever callback
     * is waiting.
     */
    private int fileChooserRequestCode = 12;//文件选择的 requestCode
    FrameLayout tokenExpiredLayout;
    Button reLoginButton;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //使界面全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Orientation comes from the shared PayFlowHelper.isLandscape flag, while the layout below
        // is chosen from the current screen state via ScreenUtils.isLandscape.
        if (PayFlowHelper.isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }
        mActivity = this;
        launchingExternalApp = false;
        // Both URL fields start from the same extra; a missing extra leaves both null, and
        // loadPayUrl then loads nothing.
        this.initialUrl = this.loadUrlStr = getIntent().getStringExtra("loadUrl");// 保存真实有效的url,
        this.queryData = getIntent().getStringExtra("data");// 访问url需要的请求参数
        this.isPay = getIntent().getBooleanExtra("isPay", false);
        if (isPay) {
            handler = new Handler();
        }
        activityRef = new WeakReference<>(this);
        if (ScreenUtils.isLandscape(this)) {// 横竖屏判断
            setContentView(findLayoutId("edf_ui_pay_webview_landscape"));
        } else {
            setContentView(findLayoutId("edf_ui_pay_webview_portrait"));
        }
        // initView must run before initData: configureWebView creates jsBridge, which the
        // real-name callback registered in initData writes to.
        initView();
        initData();
        AndroidBug5497Workaround.assistActivity(mActivity);// 界面如果有input, 软键盘的兼容性
        setupWindowFlags();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SharedPreferencesUtils.saveValueToXML(this, "USER", "TOKEN", GameConfig.userToken);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the stored view fields, which initView rebinds after
        // recreateLayout, so they always match the current layout.
        if (v == closeButton) {
            exitPay();
        } else if (v == backButton) {
            // navigateHistory runs before goBack so loadUrlStr already names the target page for a
            // later refresh. With no history, back closes the page without any PayManager
            // callback, unlike close.
            if (webView.canGoBack()) {
                this.navigateHistory(this.webView, true);
                this.webView.goBack();
            } else {
                finish();
            }
            // Each toolbar action reports the time elapsed since startTime to the page.
            reportTimeConsume();
        } else if (v == forwardButton) {
            if (webView.canGoForward()) {
                this.navigateHistory(this.webView, false);
                this.webView.goForward();
            }
            reportTimeConsume();
        } else if (v == refreshButton) { // 重载
            // Refresh tears down and rebuilds the whole WebView rather than reloading it, so the
            // new view starts at loadUrlStr with queryData appended again.
            recreateLayout();
            reportTimeConsume();
        } else if (v == reLoginButton) {
            // Reports code 206 to PayManager and hides the token-expired panel that
            // updateNoticeView showed.
            PayManager.getInstance().payCallbackHandler(getApplicationContext(), 206);
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 退出支付
     */
    public void exitPay() {
        // Unlike closePage, reports code 0 to PayManager before finishing; both drop the global
        // real-name callback so it no longer writes to this page's bridge.
        PayManager.getInstance().payCallbackHandler(getApplicationContext(), 0);
        reportTimeConsume();
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        finish();
    }


    public void closePage() {
        // Same teardown as exitPay, but without any PayManager callback.
        reportTimeConsume();
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        finish();
    }

    @Override
    public void showLoading() {
        // Dismisses any existing dialog first, so at most one is held; no dialog is shown when
        // mActivity is null.
        cancelLoading();
        if (mActivity != null) {
            this.loadingDialog = new LoadingDialog(mActivity);
            // A color of zero is fully transparent, so only the dialog's content shows.
            ColorDrawable dw = new ColorDrawable(0);
            this.loadingDialog.getWindow().setBackgroundDrawable(dw);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        // The reference is dropped even when the dialog was not showing, so the ten-second timer
        // in loadPayUrl sees null and does not finish the page.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
    }


    @Override
    public void initView() {
        // Also called by recreateLayout after setContentView, so every field here is rebound to
        // the new layout's views.
        webView = findViewId("pay_web_webview");
        webContainer = findViewId("pay_web_ll");
        progressBar = findViewId("pay_web_progressbar");
        backButton = findViewId("pay_web_back");
        backButton.setOnClickListener(this);

        forwardButton = findViewId("pay_web_forward");
        forwardButton.setOnClickListener(this);

        refreshButton = findViewId("pay_web_refresh");
        refreshButton.setOnClickListener(this);

        closeButton = findViewId("pay_web_close");
        closeButton.setOnClickListener(this);

        tokenExpiredLayout = findViewById(GetResUtils.getId(this, "addiction_tokenExpired"));
        reLoginButton = findViewById(GetResUtils.getId(this, "addiction_reLogin"));
        reLoginButton.setOnClickListener(this);
        //先隐藏，等loading 结束后再展示
        webView.setVisibility(View.GONE);
        //硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // configureWebView ends by loading the page, so this call starts navigation.
        configureWebView();
    }

    /**
     * Tracks load progress to end the loading state, and routes page file inputs to a system
     * picker whose result comes back through onActivityResult.
     */
    class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the final 100 percent event matters: it refreshes the forward icon, reveals the
            // WebView and ends the loading dialog.
            if (newProgress == 100) {
                if (view.canGoForward()) {
                    WebPayCommonActivity.this.forwardButton.setImageResource(WebPayCommonActivity.this.findDrawableId("web_forward"));
                } else {
                    WebPayCommonActivity.this.forwardButton.setImageResource(WebPayCommonActivity.this.findDrawableId("web_forward_grey"));
                }
                //正在外跳时不显示webView
                if (WebPayCommonActivity.this.webView != null && WebPayCommonActivity.this.webView.getVisibility() != View.VISIBLE
                        && !WebPayCommonActivity.this.launchingExternalApp) {
                    WebPayCommonActivity.this.webView.setVisibility(View.VISIBLE);
                }
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }


        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Browser"),
                    fileChooserRequestCode);
        }


        @Override
        public boolean onShowFileChooser(WebView v, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still pending is answered with null first; otherwise replacing the field
            // would leave the earlier WebView request unanswered.
            if (WebPayCommonActivity.this.filePathCallback != null) {
                WebPayCommonActivity.this.filePathCallback.onReceiveValue(null);
                WebPayCommonActivity.this.filePathCallback = null;
            }
            WebPayCommonActivity.this.filePathCallback = filePathCallback;//页面上点了按钮，webView会注册一个filePathCallback
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // createIntent builds the picker intent from the page's accept types; on failure
                // the callback is dropped and false tells the WebView the chooser was not handled.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, fileChooserRequestCode);
                } catch (ActivityNotFoundException e) {
                    WebPayCommonActivity.this.filePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Browser"),
                    fileChooserRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    fileChooserRequestCode);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps page fonts independent of the system font-size setting.
        settings.setTextZoom(100);
        // Wide viewport with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);// 支持可以缩小，要缩小WEB就必需把这个设置设为TRUE
        settings.setBuiltInZoomControls(true);// 支持变焦
        settings.setDisplayZoomControls(false);// 不显示缩放控件
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // No cache is used, so every load fetches the payment pages again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is bound to the current user id; initData, notifyBindPhone and
        // reportTimeConsume all write to the page through it.
        jsBridge = new JSBridge(this, this.webView, this, String.valueOf(GameConfig.userId));
        this.webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                System.out.println("url:" + url);
                lastUrl = url;
                //拦截外部支付app的 url
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqwpa://")) {
                    // A second wallet URL arriving while the first launch is pending is swallowed,
                    // so only one outside app starts.
                    if (launchingExternalApp) {
                        return true;
                    }
                    launchingExternalApp = true;
                    try {
                        webView.setVisibility(View.GONE);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (url.startsWith("weixin://")) {// 如果是微信支付就设置包名
                            EventReporter.reportEventByName(WebPayCommonActivity.this, "pay wx pay");
                            intent.setPackage("com.tencent.mm");
                        } else if (url.startsWith("alipays://")) {// 如果是支付宝支付就设置包名
                            EventReporter.reportEventByName(WebPayCommonActivity.this, "pay ali pay");
                            isAlipay = true;
                            intent.setPackage("com.eg.android.AlipayGphone");
                        }
                        startActivity(intent);
                        // The progress bar stays visible while the user is in the outside app;
                        // onResume or the next ordinary navigation hides it.
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        webView.setVisibility(View.VISIBLE);
                        // 出口, 简单处理, 但是要注意提示没有安装对应的app
                        if (url.startsWith("weixin://")) {
                            ToastUtils.show(mActivity,
                                    mActivity.getString(GetResUtils.getStringId(mActivity, "pay_no_client")));
                        }
                    }
                }
                // 继续网页跳转, 有的URL需要处理
                else if (url.contains("https://wx.tenpay.com")) {
                    // URLs matching this check are reloaded with refererUrl in a Referer header
                    // and stay hidden until progress reaches 100.
                    webView.setVisibility(View.GONE);
                    Map<String, String> extraHeaders = new HashMap<>();
                    LogUtils.d("referer=" + refererUrl);
                    extraHeaders.put("Referer", refererUrl);
                    // 重新加载URL, referer放在header中
                    view.loadUrl(url, extraHeaders);
                } else {
                    // 跳转链接以referer地址开头或进度条可见时, 收起进度条
                    if ((!TextUtils.isEmpty(refererUrl) && url.startsWith(refererUrl))
                            || progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // 记录带display_mode的url
                    if (url.contains("display_mode")) {
                        Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        loadUrlStr = url;
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages never render.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host lookup, connect and timeout failures switch to the bundled offline
                // page; other errors leave the WebView as it is.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    // about:blank first clears the failed page before the local asset loads.
                    view.loadUrl("about:blank");
                    //访问本地资源文件进行展示
                    if (useAltErrorPage) {
                        view.loadUrl("file:///android_asset/local_edf/index2.html");
                    } else {
                        view.loadUrl("file:///android_asset/local_edf/index.html");
                    }
                    // The error page counts as a finished load: the dialog is closed so the
                    // ten-second timer does not finish the page, and the hidden WebView is shown.
                    WebPayCommonActivity.this.cancelLoading();
                    if (WebPayCommonActivity.this.webView != null && WebPayCommonActivity.this.webView.getVisibility() != View.VISIBLE) {
                        WebPayCommonActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        this.webView.setWebChromeClient(new FileChooserChromeClient());
        loadPayUrl();
    }

    /**
     * webview加载支付url
     */
    private void loadPayUrl() {
        // With no network, only a toast appears: there is no dialog, no load and no timer, and the
        // WebView stays hidden.
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + loadUrlStr);
        // 如果客户端传入的url不为空,优先使用传入的url
        if (!TextUtils.isEmpty(loadUrlStr)) {
            showLoading();
            String loadurl = loadUrlStr;
            // queryData is joined with ? or & depending on whether the URL already has a query.
            // For example, a?x=1 with y=2 becomes a?x=1&y=2, and a with y=2 becomes a?y=2.
            if (!TextUtils.isEmpty(queryData)) {
                loadurl += (loadurl.contains("?") ? "&" : "?") + queryData;
            }
            webView.loadUrl(loadurl);
            // 避免网页出错的情况,导致一直等待, loading结束
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("=========mWebView postDelayed ========= ");
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        finish();
                    }
                }
            }, 10000);
        }
    }


    @Override
    public void initData() {
        // The callback is kept in realNameQueryCallBack so onDestroy clears the global slot only
        // if it still holds this page's callback.
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(realNameQueryCallBack = new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                // A null result sends nothing to the page.
                if (bean == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    String status = bean.getRealNameStatus();
                    // Status is 1 for NPPA_SUC or THIRD_SUC and 0 for any other non-empty status.
                    // With no status, a non-empty real-name id decides: an empty status with an id
                    // present gives status 1.
                    if (!TextUtils.isEmpty(status)) {
                        if ("NPPA_SUC".equals(status) || "THIRD_SUC".equals(status)) {
                            jsonObject.put("status", 1);
                        } else {
                            jsonObject.put("status", 0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getRealNameId())) {
                            jsonObject.put("status", 1);
                        } else {
                            jsonObject.put("status", 0);
                        }
                    }
                    // The JSON goes back under the gotoAuthRealNameAuth name; any failure is only
                    // printed.
                    jsBridge.returnString("gotoAuthRealNameAuth", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means a wallet URL can start an outside app again once the user
        // returns.
        launchingExternalApp = false;
        LogUtils.e("=========onPause ========= ");
        if (null != webView) {
            // Paired with webView.onResume in onResume, so the WebView pauses and resumes with the
            // activity.
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        launchingExternalApp = false;
        LogUtils.e("=========onStop ========= ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        if (null != webView) {
            webView.onResume();
        }
        //  loading 回退显示
        if (progressBar.getVisibility() == View.VISIBLE && isAlipay) {
            progressBar.setVisibility(View.GONE);
        }
        //外部跳转，或webview 被gone了
        if (launchingExternalApp || this.webView.getVisibility() == View.GONE) {
            this.webView.setVisibility(View.VISIBLE);
        }
        // lastUrl is set here because isAlipay is only raised in shouldOverrideUrlLoading after
        // lastUrl is assigned; a last URL containing h5_route_sign closes the page on return.
        if (isAlipay && lastUrl.contains("h5_route_sign")) {
            isAlipay = false;
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown runs in order: clear cache, load empty content, clear history, detach from the
        // parent, then destroy. The field is nulled so later callbacks that check webView skip it.
        if (null != webView) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (AntiAddictionManager.getInstance().getRealNameQueryCallBack() == realNameQueryCallBack) {
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        }
        if (isPay) {
            // After four seconds, and only when the page was opened with isPay, the game activity
            // held by PayManager runs queryAndReportAd; the posted task outlives this activity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("-------------------reportAdPayQuery");
                    if (PayManager.getInstance().getGameActivity() != null) {
                        PayFlowHelper.queryAndReportAd(PayManager.getInstance().getGameActivity());//上报 广告的支付
                    }
                }
            }, 4 * 1000);
        }
        super.onDestroy();
        LogUtils.e("=========onDestroy ========= ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, so the hardware back key neither navigates the page
        // nor closes it; only the on-screen buttons do.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);

    }


    @Override
    public void updateNoticeView(int type) {
        // Type HTTP_STATUS_1101 shows the token-expired panel with its re-login button; any other
        // type hides it.
        if (ConstantUtils.HTTP_STATUS_1101 == type) {
            tokenExpiredLayout.setVisibility(View.VISIBLE);
        } else {
            // 消失逻辑
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 通知h5绑定手机号结果
     */
    public void notifyBindPhone(JSONObject payStatusJson) throws JSONException {
        // Forwards the given JSON to the page under the bindPhone name; a JSONException from the
        // bridge passes to the caller.
        this.jsBridge.returnString("bindPhone", payStatusJson);
    }

    /**
     * Both setters feed reportTimeConsume; without a name, nothing is reported.
     */
    public void setTimeConsumeName(String timeConsumeName) {
        this.timeConsumeName = timeConsumeName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 上报操作页面耗时
     */
    private void reportTimeConsume() {
        // No name means no report. A zero startTime is set to now, so that report has equal start
        // and end; with start 1000 and a click at 4000, it sends startTime 1000 and endTime 4000.
        if (TextUtils.isEmpty(timeConsumeName)) {
            return;
        }
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
        long endTime = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put("timeConsumeName", timeConsumeName);
            data.put("startTime", startTime);
            data.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is built before this check, but nothing is sent until configureWebView has
        // created the bridge.
        if (null == jsBridge) {
            return;
        }
        try {
            jsBridge.parseTypeTwoData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called just before goBack or goForward to set loadUrlStr to the page about to show, which
     * refresh reloads. It records the current item first, then replaces it with the neighbour. For
     * example, with size 3 and current index 2, going back picks index 1; going forward from index
     * 0 picks index 1.
     */
    private void navigateHistory(WebView webView, boolean isGoBack) {
        try {
            WebBackForwardList curBackForwardList;
            WebHistoryItem webHistoryItem;
            String backOrForwardUrl = "";
            if ((curBackForwardList = webView.copyBackForwardList()) != null
                    && curBackForwardList.getSize() != 0) {
                int backForwardListSize = curBackForwardList.getSize();
                int currentIndex = curBackForwardList.getCurrentIndex();
                // 保存当前的地址
                webHistoryItem = curBackForwardList.getItemAtIndex(currentIndex);
                this.loadUrlStr = webHistoryItem.getUrl();
                LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + loadUrlStr);
                Log.e("EDF", "mLoadUrlStr currentIndex =" + currentIndex +
                        " backForwardListSize=" + backForwardListSize);
                if (isGoBack) {
                    // index 从0开始
                    if (1 == currentIndex
                            && !TextUtils.isEmpty(this.initialUrl)
                            && this.initialUrl.contains("display_mode")
                    ) {
                        this.loadUrlStr = this.initialUrl;
                        return;
                    } else {
                        webHistoryItem = curBackForwardList.getItemAtIndex(currentIndex - 1);
                    }
                } else {
                    // onClick calls this only when canGoForward is true, so currentIndex + 1
                    // exists; any exception is caught and leaves loadUrlStr at the current page.
                    webHistoryItem = curBackForwardList.getItemAtIndex(currentIndex + 1);
                }

                if (null != webHistoryItem) {
                    backOrForwardUrl = webHistoryItem.getUrl();
                    LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + backOrForwardUrl);
                    this.loadUrlStr = backOrForwardUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the Uri array for the multi-file callback. Cancellation or a missing intent sends
     * null, clip data gives one Uri per item, and a data string, when present, replaces that list
     * with a single Uri. The callback is always answered and cleared so the WebView can ask again.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.fileChooserRequestCode && this.filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            this.filePathCallback.onReceiveValue(results);
            this.filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shared request code is handled; with no waiting callback, the result is
        // ignored.
        if (fileChooserRequestCode == requestCode) {
            if (uploadMessage == null && filePathCallback == null) return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) result = data.getData();
            // The array callback from onShowFileChooser takes priority; otherwise uploadMessage
            // receives the single Uri, null when cancelled, and is then cleared.
            if (filePathCallback != null) {
                //回调是onReceiveValue

                this.handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                //回调是onReceiveValue
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * 切换模式 重回
     */
    private void recreateLayout() {
        // Runs the same WebView teardown as onDestroy, then inflates a fresh layout for the
        // current orientation. initView builds a new WebView, bridge and dialog and reloads
        // loadUrlStr, and initData replaces the real-name callback.
        if (null != webView) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        if (ScreenUtils.isLandscape(this)) {
            setContentView(findLayoutId("edf_ui_pay_webview_landscape"));
        } else {
            setContentView(findLayoutId("edf_ui_pay_webview_portrait"));
        }
        Log.e("EDF", "onConfigurationChanged mLoadUrlStr=" + loadUrlStr);
        // 重新进行初始化
        initView();
        // 需要重新加载
        initData();
    }


    /**
     * @describe: 隐藏虚拟按键
     */
    protected void setupWindowFlags() {

        // From Android P, the window draws into the short-edge display cutout under a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Hides the navigation and status bars; sticky immersive mode lets a swipe reveal them
            // briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window background is made transparent once attached, and again on each focus gain.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

}
