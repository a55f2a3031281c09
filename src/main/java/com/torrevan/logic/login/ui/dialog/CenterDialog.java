/*
 * Hosts a DSBridge web view inside a dialog and shows the dialog only after a page passed to
 * loadUrl finishes loading. In landscape the dialog fills the right half of the screen, and in
 * portrait it fills 60% of the height at the bottom. The web view client hands three app URL
 * schemes to external apps and loads every other link in place. File uploads run as a chain: the
 * chrome client stores the WebView callback, setMultipleAndCheck runs a permission check that
 * prompts at most once a day, and showFileChooser starts the system picker. The hosting activity
 * must forward onRequestPermissionsResult and onActivityResult here so the chosen URIs reach the
 * pending callback.
 */
package com.torrevan.logic.login.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.JSBridge;
import com.torrevan.logic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.DWebView;

/**
 * Passes itself twice into JSBridge, once as the dialog and once as its JSInterface.
 */
public class CenterDialog extends BaseDialog implements JSBridgeBase.JSInterface {
    private static volatile CenterDialog sInstance;
    private JSBridge jsBridge;
    private LoadingDialog loadingDialog;
    private String url;
    private int urlType;
    private ConnectivityManager.NetworkCallback networkCallback;

    // 文件上传相关的字段
    private ValueCallback<Uri> fileCallback; // 4.*
    /**
     * At most one callback of each kind is held; onActivityResult clears whichever one it answers
     * so a result is not delivered twice.
     */
    private ValueCallback<Uri[]> filePathCallback; // 5.* 多图上传
    /**
     * Request code matched in onActivityResult, so the activity must forward results for it
     * unchanged.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * Passed as the type argument to both PermissionDialog and PermissionTipDialog.
     */
    private static final int DIALOG_TYPE = 2;
    private static final int PERMISSION_REQUEST_CODE = 100; // 权限请求码
    /**
     * Tells whether the current chooser allows several files. setMultipleAndCheck sets it, and it
     * is read again when the picker finally opens, which may be after a permission round-trip.
     */
    private boolean multiple;

    private Activity activity;
    private DWebView webView;
    /**
     * Created without an explicit looper, so the delayed toasts and show calls run on the thread
     * that constructed the dialog, and that thread must have a looper.
     */
    Handler handler = new Handler();
    private PermissionTipDialog permissionDialog;

    public CenterDialog(Activity activity) {
        super(activity, "centerDialog");
        this.activity = activity;
        this.setLayoutByName("edf_ui_center_dialog", "edf_ui_center_dialog");
        //  获取Window的LayoutParams
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only size and gravity change.
        layoutParams.copyFrom(getWindow().getAttributes());

        if (isLandscape()) {
            // Set the desired width and height of the dialog
            int desiredWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.5);
            int desiredHeight = activity.getResources().getDisplayMetrics().heightPixels;

            // Set the dialog size and position
            layoutParams.width = desiredWidth;
            layoutParams.height = desiredHeight;
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            // 计算 Dialog 的宽度
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            // 计算 Dialog 的高度
            int height = (int) (ScreenUtils.getScreenHeight(activity) * 0.6);
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = Gravity.BOTTOM;
        }
        // 应用修改后的LayoutParams
        this.getWindow().setAttributes(layoutParams);
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CenterDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 the window extends into short-edge cutouts and hides navigation. The
        // listener reapplies immersive sticky flags after every visibility change so the
        // navigation bar hides again whenever the system reveals it. Older versions only use
        // fullscreen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        // initData dereferences webView through configWebView, so this binding must happen first.
        webView = findViewId("dialog_web_center");
    }

    @Override
    public void initData() {
        configWebView();
    }

    @Override
    public void updateNoticeView(int count) {
        LogUtils.d("=======updateNoticeView:" + count);
    }

    private void configWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setUserAgentString("User-Agent:Android");// 设置用户代理
        webSetting.setJavaScriptEnabled(true);   // 通过addJavascriptInterface()将Java对象映射到JS对象,需要打开JavaScript的支持
        webSetting.setTextZoom(100); // 防止因系统字体的影响导致页面字体变化
        webSetting.setUseWideViewPort(true);// 关键点
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSetting.setDomStorageEnabled(true);//打开本地缓存提供JS调用,至关重要
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  // 适应内容大小
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);  // 设置内置的缩放控件
        webSetting.setDisplayZoomControls(false);
        // 文件访问权限
        webSetting.setAllowFileAccess(true);
        // Plain file access is on, but pages loaded from file URLs may not read other files or
        // cross-origin content.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过js打开新窗口
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        // The bridge gets the activity, this dialog, the web view and the current user id as text.
        // It is registered with a null namespace, so pages call its methods without a prefix.
        jsBridge = new JSBridge(activity, this, webView, this, String.valueOf(GameConfig.userId));
        webView.addJavascriptObject(jsBridge, null);
        //设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                // URLs with these three schemes go to an external app. The first two are pinned to
                // a specific package, and the third goes to whatever app claims it.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mqqwpa://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // 微信
                        if (url.startsWith("weixin://")) {
                            intent.setPackage("com.tencent.mm");
                        } else if (url.startsWith("alipays://")) {
                            intent.setPackage("com.eg.android.AlipayGphone");
                        }
                        activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // If no app can take the intent, a toast appears only for the first
                        // scheme. Control then falls through to return true, so WebView never
                        // tries to load the scheme itself.
                        if (url.startsWith("weixin://")) {
                            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "pay_no_client")));
                        }
                    }
                } else {
                    // Other links load inside this same web view rather than a browser. The return
                    // true that follows tells WebView the app handled the navigation.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时取消加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int code = errorResponse.getStatusCode();
                LogUtils.d("-------------CenterDialog---onReceivedHttpError-code:" + code);
                // This fires for subresources as well as the main page. A 404 is only logged,
                // while any other status, for example 500, shows "statusCode:500" as a toast.
                if (404 != code) {
                    ToastUtils.show(activity, "statusCode:" + code);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webView.setWebChromeClient(new CenterChromeClient());
    }

    public Activity getActivity() {
        return activity;
    }

    public void showToastDelayed(final String message) {
        // Posted through handler with a 10 ms delay, so the toast always runs on the handler's
        // thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, message);
            }
        }, 10);
    }

    public void showDialogDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked when the post runs, because progress can reach 100 more than once
                // (redirects, reloads) and each time schedules a post.
                if (!isShowing()) {
                    show();
                }
            }
        }, 100);
    }

    public void loadUrl(String url, int type) {
        this.urlType = type;
        this.url = url;
        LogUtils.d("-------------CenterDialog:" + url);
        // Any string containing "http" anywhere, for example an https address, is loaded. Anything
        // else only shows a toast and leaves the current page. The url and type are stored before
        // this check either way.
        if (url.contains("http")) {
            webView.loadUrl(url);
        } else {
            ToastUtils.show(activity, "地址配置错误");
        }
    }

    public View getWebView() {
        return webView;
    }

    class CenterChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("-------------CenterDialog---onProgressChanged:" + newProgress);
            // Page completion is what brings the dialog up: at 100% it schedules
            // showDialogDelayed's 100 ms post.
            if (newProgress == 100 && !isShowing()) {
                showDialogDelayed();
            }
            super.onProgressChanged(view, newProgress);
        }

        // 旧版 WebView 选择文件时调用的方法
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // These legacy hooks are not WebChromeClient overrides. Each one stores a single-URI
            // callback and always asks for a single file.
            fileCallback = uploadFile;
            LogUtils.d("-------------CenterDialog---openFileChooser");
            setMultipleAndCheck(false);
        }

        // Android 3.0 以上平台调用的方法
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            fileCallback = uploadFile;
            LogUtils.d("-------------CenterDialog---openFileChooser For Android  >= 3.0");
            setMultipleAndCheck(false);
        }

        // Android 5.0 以上平台调用的方法
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // An unanswered earlier request is first resolved with null, which WebView treats as
            // cancelled, so it is not left waiting once a new request replaces it.
            if (CenterDialog.this.filePathCallback != null) {
                CenterDialog.this.filePathCallback.onReceiveValue(null);
                CenterDialog.this.filePathCallback = null;
            }
            CenterDialog.this.filePathCallback = filePathCallback;
            LogUtils.d("-------------CenterDialog---openFileChooser For Android  >= 5.0");
            setMultipleAndCheck(true);
            // Returning true tells WebView this client will answer filePathCallback later, from
            // onActivityResult.
            return true;
        }

        // Android 4.1 以上平台调用的方法
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            fileCallback = uploadFile;
            LogUtils.d("-------------CenterDialog---openFileChooser For Android  >= 4.1");
            setMultipleAndCheck(false);
        }
    }

    public void setMultipleAndCheck(boolean isMultiple) {
        multiple = isMultiple;
        checkPermissionsDialog(activity);
    }

    /**
     * Upper bound on the URIs passed back from a multi-select; onActivityResult drops any extra
     * picks.
     */
    private static final int MAX_FILE_COUNT = 9;

    private void checkPermissionsDialog(Activity activity) {
        // Time in milliseconds of the last permission prompt shown, kept in the "privacy"
        // preferences under PERMISSIONS_CAMERA.
        long lastRequestTime = SharedPreferencesUtils.getLongValueFormXML(activity, "privacy", "PERMISSIONS_CAMERA");

        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.CAMERA;
        boolean permissionMissing = false;
        for (int i = 0; i < 2; i++) {
            // Set when at least one of the two permissions is not granted.
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionMissing = true;
            }
        }
        LogUtils.d("-------------CenterDialog-----------checkPermissionsDialog  isAgree:" + permissionMissing);
        // The prompt appears only when more than a day (86,400,000 ms) has passed and a permission
        // is missing. Example: a prompt 3 hours ago gives 10,800,000 ms, so the user gets just a
        // toast and the picker. The timestamp is saved before the prompt shows, so a dismissed
        // prompt still counts.
        if (System.currentTimeMillis() - lastRequestTime > 24 * 60 * 60 * 1000 && permissionMissing) {
            SharedPreferencesUtils.saveValueToXML(activity, "privacy", "PERMISSIONS_CAMERA", System.currentTimeMillis());
            new PermissionDialog(activity, DIALOG_TYPE, new PermissionDialog.PermissionResultListener() {
                @Override
                public void onResult(boolean isConfirm) {
                    if (isConfirm) {
                        // The tip dialog stays up during the system prompt and is dismissed either
                        // in onSuccess or in onRequestPermissionsResult.
                        permissionDialog = new PermissionTipDialog(activity, DIALOG_TYPE);
                        permissionDialog.show();
                        // Both outcomes open the chooser. When the system prompt is shown, the
                        // flow continues in onRequestPermissionsResult instead; without it the
                        // tip is dismissed here.
                        requestStoragePermission(activity, new IGameCallBack<String>() {
                            @Override
                            public void onSuccess(String message) {
                                permissionDialog.dismiss();
                                retryFileChooser(message);
                            }

                            public void retryFileChooser(String message) {
                                showFileChooser(multiple);
                            }

                            @Override
                            public void onFailure(int code, String error) {
                                showFileChooser(multiple);
                            }
                        });
                    } else {
                        // Declining still opens the picker; only the toast differs.
                        ToastUtils.show(activity, "需要权限才能使用拍照和文件选择功能");
                        showFileChooser(multiple);
                    }
                }
            }).show();
        } else {
            // 仅在权限未授予时提示
            if (permissionMissing) {
                ToastUtils.show(activity, "需要权限才能使用拍照和文件选择功能");
            }
            showFileChooser(multiple);
        }
    }

    /**
     * Checks and requests storage access only. If it is already granted, or the API level is below
     * 23, callBack succeeds at once.
     */
    public void requestStoragePermission(Activity activity, IGameCallBack<String> callBack) {
        List<String> requestPermissionList = new ArrayList<String>();
        String[] requestPermissions = new String[1];
        requestPermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;

        //如果SDk版本<23,检查权限无意义
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.onSuccess("所有权限获取成功");
            return;
        }
        requestPermissionList.clear();
        for (int i = 0; i < requestPermissions.length; i++) {
            String permission = requestPermissions[i];
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissionList.add(permission);
            }
        }
        if (requestPermissionList.size() != 0) {
            // On this path callBack is never called. Instead this dialog is registered in
            // GameConfig.permissionCallback, and onRequestPermissionsResult below handles
            // PERMISSION_REQUEST_CODE and opens the picker.
            GameConfig.permissionCallback = this;
            ActivityCompat.requestPermissions(activity,
                    requestPermissionList.toArray(new String[requestPermissionList.size()]),
                    PERMISSION_REQUEST_CODE);
        } else {
            callBack.onSuccess("所有权限获取成功");
        }
    }

    // 启动文件选择器
    private void showFileChooser(boolean isMultiple) {
        LogUtils.d("-------------CenterDialog-----------checkPermissionsDialog  showFileChooser-----isMultiple:" + isMultiple);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//万能类型
        String[] mimeTypes = {"image/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
        LogUtils.d("-------------CenterDialog-----------checkPermissionsDialog  showFileChooser-----startActivityForResult");
        // Launched from the activity, so the result lands in the activity's onActivityResult with
        // FILE_CHOOSER_REQUEST and has to be forwarded to this dialog.
        activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
    }

    /**
     * Whatever the user answers, the tip dialog closes and the picker opens; a denial only adds a
     * toast. With a one-entry result only the second check runs, and it looks at storage alone.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionDialog != null) {
                permissionDialog.dismiss();
            }
            if (grantResults.length > 1) {
                boolean storagePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean cameraPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!storagePermissionGranted || !cameraPermissionGranted) {
                    ToastUtils.show(activity, "需要权限才能使用拍照和文件选择功能");
                }
            }
            if (grantResults.length > 0) {
                boolean storagePermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!storagePermissionGranted) {
                    ToastUtils.show(activity, "需要权限才能使用拍照和文件选择功能");
                }
            }
            LogUtils.d("-------------CenterDialog-----------onRequestDialogPermissionsResult");
            showFileChooser(multiple);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There is nothing to deliver when no chooser request is pending.
        if (fileCallback == null && filePathCallback == null) return;
        if (requestCode == FILE_CHOOSER_REQUEST) {
            Uri[] results = null;
            if (data != null) {
                // Multi-select results arrive as ClipData. Example: 12 picked items show a toast
                // and keep only the first 9 URIs.
                if (data.getClipData() != null) { //多选
                    int itemCount = data.getClipData().getItemCount();

                    // 限制最多选择 9 个文件
                    if (itemCount > MAX_FILE_COUNT) {
                        ToastUtils.show(activity, "最多只能选择 " + MAX_FILE_COUNT + " 个文件");
                        itemCount = MAX_FILE_COUNT;
                    }

                    results = new Uri[itemCount];
                    for (int i = 0; i < itemCount; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) { //单选
                    results = new Uri[]{data.getData()};
                }
            } else if (cameraImageUri != null) {
                results = new Uri[]{cameraImageUri};
            }
            if (this.filePathCallback != null) {
                // 关键，支持多选文件上传的时候需要将结果回调给 WebView
                filePathCallback.onReceiveValue(results);
                this.filePathCallback = null;
            }
            // 关键，支持单选文件上传的时候需要将结果回调给 WebView
            if (fileCallback != null && results != null && results.length > 0) {
                fileCallback.onReceiveValue(results[0]);
                this.fileCallback = null;
            }
        }
    }

    /**
     * Read only by onActivityResult, as the result used when no intent data comes back.
     */
    private Uri cameraImageUri;
}
