/*
 * Singleton entry point the game calls; most methods forward straight to EdfSDKManager, and login
 * and pay first post the call onto the UI thread. The first-launch path shows the privacy dialog
 * first. On API 29 and up it then reports success and initializes at once; below that it may show
 * a once-a-day permission dialog before initializing. Two callback fields hold pending answers
 * across the asynchronous runtime permission request, so the host must forward
 * onRequestPermissionsResult here for request code 1 to answer them. onDestroy also finishes the
 * login navigator before forwarding.
 */
package com.torrevan.logic.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.PermissionDialog;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  对外暴露给游戏的接口（代理类）
 */
public class SdkApiManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully
     * constructed object to other threads.
     */
    private static volatile SdkApiManager INSTANCE = null;

    /**
     * 权限申请结束后的初始化回调
     */
    private IGameCallBack<String> initGameCallBack;

    /**
     * Replaced on every initPermission call and never cleared, so each later permission result
     * with code 1 answers it again.
     */
    private IGameCallBack<String> permissionGameCallBack;

    /**
     * Private so the only instance comes from getInstance.
     */
    private SdkApiManager() {
    }

    public static SdkApiManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On API 23 and up, when permissionsGranted is false, callBack gets no answer here. It is answered
     * only when the host forwards onRequestPermissionsResult with code 1.
     */
    public void initPermission(Activity activity, IGameCallBack<String> callBack){

        // Collects only the permissions not yet granted, so already granted ones are not requested
        // again.
        List<String> mPermissionList = new ArrayList<>();
        final String[] willCallPermissions = new String[]{

                Manifest.permission.READ_PHONE_STATE,
        };

        // Stored before any branch so onRequestPermissionsResult can answer it when the system
        // reply arrives.
        permissionGameCallBack = callBack;

        // Below API 23 permissions are granted at install time, so success is reported immediately
        // and nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            //6.0才用动态权限
            permissionGameCallBack.onSuccess("所有权限获取成功");
            return;
        }

        // When GameConfig.permissionsGranted is true the per-permission check is skipped and
        // success is reported directly.
        if (!GameConfig.permissionsGranted){
            mPermissionList.clear();//清空没有通过的权限

            //逐个判断你要的权限是否已经通过
            for (int i = 0; i < willCallPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, willCallPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(willCallPermissions[i]);//添加还未授予的权限
                }
            }

            //申请权限
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);

            // Request code 1 is the value onRequestPermissionsResult matches on to answer the
            // stored callbacks.
            ActivityCompat.requestPermissions(activity, permissions, 1);

        }else{
            //permissionsGranted=true说明已经获取过权限了
            permissionGameCallBack.onSuccess("所有权限获取成功");
        }

    }

    public void showPrivacyDialog(Activity activity, boolean debug, IGameCallBack<String> iGameCallBack) {

        // Passes the debug flag through unchanged.
        EdfSDKManager.getInstance().showPrivacyDialog(activity,debug,iGameCallBack);

    }

    public void initSdk(Activity activity, IGameCallBack<String> callBack) {
        // Initializes directly, without the privacy or permission steps of initAutoPrivacySdk.
        EdfSDKManager.getInstance().doInit(activity, callBack);
    }

    /**
     * 首次初始化app时候调用
     *
     */
    public void initAutoPrivacySdk(final Activity activity, final IGameCallBack<String> callBack) {

        // Always called with debug set to false here.
        EdfSDKManager.getInstance().showPrivacyDialog(activity, false, new IGameCallBack<String>() {
            @Override
            public void onFailure(int ret, String msg) {
                // A privacy failure is passed on unchanged and initialization is not started.
                callBack.onFailure(ret, msg);
            }

            @Override
            public void onSuccess(String data) {
                // On API 29 (Q) and up success is reported before doInit runs. The same callBack
                // is also handed to doInit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callBack.onSuccess("SDK INIT SUCCESS");
                    EdfSDKManager.getInstance().doInit(activity, callBack);
                } else {
                    // Below API 29 the permission dialog path decides when success is reported and
                    // initialization starts.
                    showPermissionDialog(activity, callBack);
                }

            }
        });
    }

    /*权限申请弹窗（一天只弹一次）*/
    private void showPermissionDialog(final Activity activity, final IGameCallBack<String> callBack){

        // Time in milliseconds when the permission dialog was last shown, kept in the "privacy"
        // store under "permissions".
        long lastTime=SharedPreferencesUtils.getLongValueFormXML(activity,"privacy","permissions");

        String[] permissions = {

                Manifest.permission.READ_PHONE_STATE
        };

        boolean isDenied=false;

        // The loop bound of 1 matches the single entry in permissions.
        for (int i = 0; i < 1; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isDenied=true;
            }
        }

        System.out.println("--------------PermissionDialog--------isDenied:"+isDenied+"-----Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT+"---lastTime:"+lastTime);

        // 1000*60*60*24 = 86,400,000 ms, one day. The dialog shows only if more than that has
        // passed and the permission is still missing. For example, if it was last shown 23 hours
        // ago, the difference is 82,800,000, so the else branch runs.
        if((System.currentTimeMillis()-lastTime)>1000*60*60*24&&isDenied){

            // Saved before the dialog is shown, so another call within a day skips it even if the
            // user never answers.
            SharedPreferencesUtils.saveValueToXML(activity,"privacy","permissions",System.currentTimeMillis());

            PermissionDialog permissionDialog=new PermissionDialog(activity, 0, new PermissionDialog.PermissionResultListener() {
                @Override
                public void onResult(boolean isAgreePermission) {
                    if(isAgreePermission){

                        // Lets the next code-1 permission result report init success to callBack
                        // once.
                        SdkApiManager.this.initGameCallBack=callBack;

                        // On API 23 and up, unless permissionsGranted is set, doInit here waits
                        // until the host forwards a permission result with code 1.
                        SdkApiManager.this.initPermission(activity, new IGameCallBack<String>() {
                            @Override
                            public void onFailure(int ret, String msg) {

                            }

                            @Override
                            public void onSuccess(String data) {
                                // The agreement flag is written only if it is not already true.
                                if (!SharedPreferencesUtils.getBooleanValueFormXML(activity,"privacy","isAgree")){
                                    SharedPreferencesUtils.saveValueToXML(activity,"privacy","isAgree",true);
                                }

                                EdfSDKManager.getInstance().doInit(activity, callBack);
                            }
                        });


                    }else{

                        // Declining the permission still records the agreement flag, and
                        // initialization goes ahead without it.
                        if (!SharedPreferencesUtils.getBooleanValueFormXML(activity,"privacy","isAgree")){
                            SharedPreferencesUtils.saveValueToXML(activity,"privacy","isAgree",true);
                        }
                        callBack.onSuccess("SDK INIT SUCCESS");
                        EdfSDKManager.getInstance().doInit(activity, callBack);

                    }
                }
            });

            permissionDialog.show();

        }else{
            // Same handling as declining: used when the dialog was shown within the last day or
            // the permission is already granted.
            if (!SharedPreferencesUtils.getBooleanValueFormXML(activity,"privacy","isAgree")){
                SharedPreferencesUtils.saveValueToXML(activity,"privacy","isAgree",true);
            }
            callBack.onSuccess("SDK INIT SUCCESS");
            EdfSDKManager.getInstance().doInit(activity, callBack);
        }


    }

    /**
     * 调起登录接口
     * 调起登录接口
     */
    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> callBack) {
        // Posted to the UI thread, so the game may call from any thread; the login starts after
        // this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EdfSDKManager.getInstance().doLogin(activity, callBack);
            }
        });

    }

    /**
     * 调起支付接口
     */
    public void doPay(final Activity activity, final PayParams.PreOrderParamBean preOrderParamBean, final PayManager.PayCallBackListener listener) {
        // Posted to the UI thread like doLogin; payment starts after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EdfSDKManager.getInstance().doPay(activity, preOrderParamBean, listener);
            }
        });
    }

    /**
     * 显示ucent界面
     */
    public void showGameUserCenter(Activity activity) {
        EdfSDKManager.getInstance().showUserCenter(activity);
    }

    /**
     * 退出登录
     */
    public void doLogout(Activity activity) {
        EdfSDKManager.getInstance().doLogout(activity);
    }

    /**
     * 绑定手机号回调
     */
    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> iGameCallBack) {
        // The game-facing name differs from the delegate method: bindPhone maps to
        // bindPhoneResult.
        EdfSDKManager.getInstance().bindPhoneResult(activity, iGameCallBack);
    }

    /**
     * 退出登录的状态变化
     */
    public void setUserLogoutStateListener(Context context, IGameCallBack<String> iGameCallBack) {
        EdfSDKManager.getInstance().userLogoutStateListener(context, iGameCallBack);
    }

    /**
     * 跳转实名认证页面
     */
    public void gotoRealName(Activity activity, IGameCallBack<RealNameResult> iGameCallBack) {
        // gotoRealName maps to gotoRealNameWithComplete.
        EdfSDKManager.getInstance().gotoRealNameWithComplete(activity, iGameCallBack);
    }

    /**
     * 查询实名认证信息
     */
    public void queryRealNameInfo(Activity activity, IGameCallBack<RealNameResult> iGameCallBack) {
        // queryRealNameInfo maps to checkUserRealNameStatus.
        EdfSDKManager.getInstance().checkUserRealNameStatus(activity, iGameCallBack);
    }

    /**
     * 查询实名开关是否开启
     */
    public void queryRealNameSwitch(Activity activity, IGameCallBack<Boolean> iGameCallBack) {
        // queryRealNameSwitch maps to fetchIsAddiction, which answers with a Boolean.
        EdfSDKManager.getInstance().fetchIsAddiction(activity, iGameCallBack);
    }

    /**
     * 实名时长变化弹框回调
     */
    public void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> iGameCallBack) {
        EdfSDKManager.getInstance().realNameInfoChange(activity, iGameCallBack);
    }

    /**
     * 提交其他信息（用户退出与进入游戏）
     */
    public void submitExtraData(Activity activity, UserExtraData userExtraData) {
        EdfSDKManager.getInstance().submitExtraData(activity, userExtraData);
    }

    /**
     * 显示客服中心
     */
    public void showCustomerService(Activity activity) {
        EdfSDKManager.getInstance().gotoCustomerService(activity);
    }

    /**
     * 退出游戏
     */
    public void doExitGame(Activity activity, IGameCallBack<String> gameCallBack) {
        EdfSDKManager.getInstance().doExitGame(activity, gameCallBack);
    }

    /**
     * 获取渠道id
     */
    public String getChannelSortId(Context context) {
        // Returns whatever EdfSDKManager reports; nothing is cached here.
        return EdfSDKManager.getInstance().getChannelSortId(context);
    }

    /**
     * 跳转 pc 扫一扫
     */
    public void scanQRCode(Activity activity) {
        EdfSDKManager.getInstance().pcScanQrCode(activity);
    }


    /**
     * activity 的生命周期
     */
    public void onCreate(Activity activity) {
        EdfSDKManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        EdfSDKManager.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        EdfSDKManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        EdfSDKManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        EdfSDKManager.getInstance().onStop(activity);
    }

    public void onRestart(Activity activity) {
        EdfSDKManager.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        // The login navigator is finished first, then the destroy is forwarded.
        LoginViewNavigator.getInstance().finishLogin();
        EdfSDKManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        EdfSDKManager.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EdfSDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Answers the stored callbacks on success for request code 1 whatever grantResults holds.
     * initGameCallBack is answered first, then permissionGameCallBack, then the result is
     * forwarded.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        //判断是否获得权限
        if(requestCode==1) {
            // initGameCallBack answers only the first result with code 1 after it is set.
            if (initGameCallBack!=null){
                initGameCallBack.onSuccess("SDK INIT SUCCESS");
                // Cleared so only the first code-1 result after it is set reports init success.
                initGameCallBack = null;
            }
        }

        // Not cleared, so every code-1 result answers it again, and with it any doInit that its
        // onSuccess starts.
        if(permissionGameCallBack!=null&&requestCode==1){
            permissionGameCallBack.onSuccess("权限已被触发");
        }

        // Forwarded for every request code, including 1.
        EdfSDKManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 显示广告
     */
    public void showAd() {
        EdfSDKManager.getInstance().showAd();
    }

    /**
     * @param iGameAdCallBack 广告的回调
     */
    public void setRewardAdInteractionListener(IGameAdCallBack iGameAdCallBack) {
        // Only forwards the listener; this class keeps no reference to it.
        EdfSDKManager.getInstance().setRewardAdInteractionListener(iGameAdCallBack);
    }

    /**
     * 加载激励视频广告
     * @param activity 上下文
     * @param awardId 广告位id
     * @param ext 透传参数
     * @param autoPlay 加载完成后是否直接播放
     */
    public void loadRewardVideoAd(Activity activity, String awardId,String ext,boolean autoPlay) {
        // Forwards the ad slot id, the pass-through ext string and autoPlay unchanged.
        EdfSDKManager.getInstance().loadRewardVideoAd(activity, awardId,ext,autoPlay);
    }

}
