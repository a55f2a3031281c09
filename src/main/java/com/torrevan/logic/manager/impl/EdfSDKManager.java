/*
 * Implements the game SDK delegate as a lazily created singleton that routes game calls to the
 * login, payment, real-name, analytics, privacy, ad and QR-scan helpers. Login first makes sure
 * SDK init has succeeded, then runs only while the isLoginIng flag is false. doInit records the
 * activity that getActivity() returns until onDestroy of that same activity clears it.
 * submitExtraData stores the latest role data, which loadRewardVideoAd later reads for role and
 * server ids. Real-name calls register a callback with AntiAddictionManager and turn its InitBean
 * into a RealNameResult through setRealNameResult, while lifecycle and permission hooks drive
 * statistics, the float ball and the camera scan started by pcScanQrCode.
 */
package com.torrevan.logic.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.util.CameraPermissionChecker;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.logic.login.device.DeviceInfoProvider;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.RewardAdResultBean;
import com.torrevan.logic.login.ui.dialog.CenterDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.view.FloatBall;
import com.torrevan.logic.manager.GameSdkDelegate;
import com.torrevan.logic.manager.IGameAdCallBack;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.AdCallbackExParams;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.RewardAdParams;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.StoragePermissionManager;
import com.torrevan.plugin.ad.AdTools;
import com.torrevan.plugin.ad.RewardAdInteractionListener;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.torrevan.plugin.utils.RewardBundleModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: SDK实现方法
 */
public class EdfSDKManager implements GameSdkDelegate {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager rather than a partly built one.
     */
    private static volatile EdfSDKManager mInstance = null;
    /**
     * Set by doInit and cleared by onDestroy only when that same activity is destroyed, so it is
     * null before the first doInit and after that activity goes away.
     */
    private Activity mActivity;//全局activity
    /**
     * Last UserExtraData passed to submitExtraData. loadRewardVideoAd reads its role and server
     * ids and uses "-1" for both while it is still null.
     */
    private UserExtraData data;
    /**
     * Set true by login just before LoginManager starts, and nothing in this class sets it back.
     * While it stays true, further login calls return at once, so another login can only start
     * after some caller resets it through setLoginIng(false).
     */
    private boolean isLoginIng = false; //正在登录中不再响应点击；

    //广告回调
    private IGameAdCallBack iGameAdCallBack;

    public boolean isLoginIng() {
        return isLoginIng;
    }

    /**
     * Public so that code outside this class can reopen login. Setting it false while a login is
     * still open lets the next doLogin start a second one.
     */
    public void setLoginIng(boolean loginIng) {
        isLoginIng = loginIng;
    }

    private EdfSDKManager() {
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second, inside the
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 登录方法
     */
    @Override
    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> callback) {

        // A null activity fails the callback at once with code -1, and neither init nor login is
        // attempted.
        if (activity == null) {
            callback.onFailure(-1, "activity is null");
            return;
        }
        // The report carries the init flag as it stood at call time. For example, "doLogin
        // isSdkInit:false" means the init branch below runs first.
        EventReporter.reportEventByName(activity, "doLogin isSdkInit:" + SdkInitManager.initSucceeded);

        // Login never runs before SDK init has succeeded. If init fails, a toast is shown and the
        // caller's callback gets the init failure.
        if (!SdkInitManager.initSucceeded) {
            // Init runs with the same activity, and login is reached only from onSuccess.
            SdkInitManager.init(activity, new IGameCallBack() {
                @Override
                public void onSuccess(Object result) {
                    EventReporter.reportEventByName(activity, "doLogin initSDK success");
                    login(activity, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    EventReporter.reportEventByName(activity, "doLogin initSDK fail");
                    ToastUtils.show(activity, "SDK初始化异常，请重新启动或联系客服");
                    callback.onFailure(code, msg);
                }
            });
        } else {
            login(activity, callback);
        }
    }

    /**
     * Both branches of doLogin end here, so the isLoginIng guard applies whether or not init had
     * to run first.
     */
    private void login(Activity activity, IGameCallBack<LoginResult> callback) {
        LogUtils.d("doLogin");
        EventReporter.reportEventByName(activity, "login isLoginIng：" + isLoginIng);
        // When isLoginIng is already true, the method returns without touching the callback, so a
        // repeated click during an open login gets no answer at all.
        if (!isLoginIng()) {
            setLoginIng(true);
            // The activation report goes out before LoginManager.login starts, once for each
            // accepted login attempt.
            LoginApiHelper.activationReport(activity);
            LoginManager.getInstance().login(activity, callback);
            // Payment clicks are re-enabled each time a login is accepted, the same as doLogout
            // does after logging out.
            PayManager.getInstance().setClickable(true);
        }

    }

    /**
     * 正常支付
     *
     * @param activity activity
     * @param payCallBackListener 回调用
     */
    @Override
    public void doPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener payCallBackListener) {
        // A null activity returns silently, and the pay listener gets no callback in that case.
        if (activity == null) {
            return;
        }

        // The order flow and all listener calls are left entirely to PayManager.
        PayManager.getInstance().doPay(activity, preOrderParamBean, payCallBackListener);



    }


    /**
     * 注销登录
     */
    @Override
    public void doLogout(Activity activity) {
        // Logout goes through LoginManager with state 2. Like login, it then re-enables payment
        // clicks through PayManager.
        LoginManager.getInstance().logoutWithState(activity, 2);
        PayManager.getInstance().setClickable(true);
    }

    public UserExtraData getData() {
        return data;
    }

    public void setData(UserExtraData data) {
        this.data = data;
    }

    /**
     * 切换账号
     */
    @Override
    public void doSwitchAccount(Activity activity) {
        //关闭之前登录接口
        LoginManager.getInstance().logout(activity);
    }

    /**
     * 切换账号成功（退出成功）的回调
     */
    @Override
    public void userLogoutStateListener(Context context, IGameCallBack<String> callback) {
        // This only hands the context and callback to LoginManager; nothing in this class invokes
        // the callback.
        LoginManager.getInstance().setLogoutCallback(context, callback);
    }

    /**
     * Before init starts, the stored privacy agreement flag is forced to true. Later reads of
     * "privacy"/"isAgree" in onPause and showPrivacyDialogMethod therefore see it as agreed. Init
     * then runs, and its outcome is reported as a track event before the game is called back.
     */
    @Override
    public void doInit(final Activity activity, final IGameCallBack<String> callBack) {
        // This activity is kept for getActivity() until it is destroyed. It is replaced on every
        // doInit call.
        mActivity = activity;
        /**
         * 去除同意弹窗，默认为同意
         */
        Boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(activity, "privacy", "isAgree");
        // The flag is written only when it reads false, so repeated doInit calls leave an existing
        // true value untouched.
        if (!isAgree) {
            SharedPreferencesUtils.saveValueToXML(activity, "privacy", "isAgree", true);
        }
        SdkInitManager.init(activity, new IGameCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The success event has the fixed name "init success" and an empty PropertiesBean.
                EventReportBean eventReportBean = new EventReportBean();
                EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
                eventReportBean.setEvent_name("init success");
                eventReportBean.setType("track");
                eventReportBean.setProperties(propertiesBean);
                EventReporter.reportEvent(activity, eventReportBean);
                // The init result is cast to String. SdkInitManager must deliver a String, or a
                // ClassCastException is thrown before the game's callback runs.
                callBack.onSuccess((String) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                EventReportBean eventReportBean = new EventReportBean();
                EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
                // The failure message is appended to the event name. For example, msg "timeout"
                // gives "init fail：timeout".
                eventReportBean.setEvent_name("init fail：" + msg);
                eventReportBean.setType("track");
                eventReportBean.setProperties(propertiesBean);
                EventReporter.reportEvent(activity, eventReportBean);
                // The game's callback receives the init code and message unchanged.
                callBack.onFailure(code, msg);
            }
        });
    }

    /**
     * Activity---onCreate
     */
    @Override
    public void onCreate(Activity activity) {
        // Only logs. onStart, onStop, onRestart and onNewIntent likewise add no SDK work.
        LogUtils.d("Manager--------------------onCreate");
    }

    /**
     * Activity---onStart
     */
    @Override
    public void onStart(Activity activity) {
        LogUtils.d("Manager--------------------onStart");
    }

    /**
     * Activity---onResume
     */

    @Override
    public void onResume(final Activity activity) {
        LogUtils.d("Manager--------------------onResume");
        // The float ball is shown only for a session with a non-empty ConstantUtils.USER_TOKEN and
        // only once floating has been initialised. Otherwise resume just forwards to statistics.
        if (!TextUtils.isEmpty(ConstantUtils.USER_TOKEN)) {
            if (ConstantUtils.isInitFloating) {
                // The no-argument Handler binds to the calling thread's looper, which is the main
                // thread for lifecycle callbacks. The ball is shown 500 ms after resume, using the
                // activity captured here.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FloatBall.getInstance(activity).show(activity);
                    }
                }, 500);
            }

        }
        // Statistics get onResume on every resume, whether or not a token exists.
        StatisticsTools.onResume(activity);

    }

    /**
     * Activity---onPause
     */
    @Override
    public void onPause(Activity activity) {
        LogUtils.d("Manager--------------------onPause");
        // The ball is dismissed only while the stored agreement flag is true, and doInit sets that
        // flag. Statistics get onPause either way.
        Boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(activity, "privacy", "isAgree");
        if (isAgree) {
            FloatBall.getInstance(activity).dismiss();
        }
        StatisticsTools.onPause(activity);

    }

    /**
     * Activity---onStop
     */
    @Override
    public void onStop(Activity activity) {
        LogUtils.d("Manager--------------------onStop");
    }

    /**
     * Activity---onRestart
     */
    @Override
    public void onRestart(Activity activity) {
        LogUtils.d("Manager--------------------onRestart");
    }

    /**
     * Activity---onDestroy
     */
    @Override
    public void onDestroy(Activity activity) {
        LogUtils.d("Manager--------------------onDestroy");
        // Compared by identity, so destroying any other activity leaves the stored one in place.
        // Only the activity from the latest doInit is released.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    /**
     * Activity---onNewIntent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("Manager--------------------onNewIntent");
    }

    /**
     * Activity---onActivityResult
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("Manager--------------------onActivityResult");
        try {
            // Only a current CenterDialog gets the result. An exception thrown while delivering it
            // ends in the upload-failed toast.
            Dialog centerDialog = DialogManager.getInstance().currentDialog();  //当前展示的dialog
            // If the dialog on top is not a CenterDialog, the result is dropped without notice.
            if (centerDialog instanceof CenterDialog) {
                ((CenterDialog) centerDialog).onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // Any exception from the dialog manager or the dialog's own result handling ends here
            // as a toast. The caller never sees it.
            ToastUtils.show(activity, "暂时无法上传图片");
        }
    }

    /**
     * Activity---onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Request code 3 is the camera request made in pcScanQrCode. An empty grantResults, such
        // as a cancelled request, skips both the denial flag and the scanner start.
        if (requestCode == 3) {
            if (grantResults.length > 0) {
                // Every entry is checked. One denial among CAMERA and READ_PHONE_STATE is enough
                // to set the flag, and nothing here sets it back to false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //获取权限，如果至少有一个未获取到，则权限未成功获取
                        GameConfig.permissionDenied = true;
                    }
                }

                // The scanner opens on the camera check alone. A denied READ_PHONE_STATE still
                // leads to CaptureActivity when the camera was granted.
                if (CameraPermissionChecker.hasCameraPermission()) {
                    activity.startActivity(new Intent(activity, CaptureActivity.class));
                }
            }
        }
        // The remaining steps run for every request code. The storage permission dialog is
        // dismissed, statistics see the result, and any listener stored in
        // GameConfig.permissionCallback receives it too.
        StoragePermissionManager.getInstance().dismissDialog();
        StatisticsTools.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The extra listener is optional; a null value just skips forwarding.
        if (GameConfig.permissionCallback != null) {
            GameConfig.permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the activity from the latest doInit, or null before it or after that activity's
     * onDestroy.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 显示个人中心
     */
    @Override
    public void showUserCenter(Activity activity) {
        // A null activity is ignored. Otherwise ServiceLauncher opens the float center with no
        // further checks here.
        if (activity == null){
            return;
        }
        ServiceLauncher.getInstance().openFloatCenter(activity);
    }

    /**
     * 绑定手机弹窗
     */
    @Override
    public void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> callback) {
        // Fails with -1 on a null activity. Otherwise the binding flow and every later callback
        // call belong to LoginManager.bindPhone.
        if (activity == null) {
            callback.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().bindPhone(activity,callback);
    }

    /**
     * 跳转(实名认证)
     */
    @Override
    public void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> callback) {
        //第一步：判断用户是否登录
        if (!checkUserLoginState(activity, callback)) return;

        //第二步：判断是否已经实名认证
        if (GameConfig.realNameInfo == null || TextUtils.isEmpty(GameConfig.realNameInfo.getRealNameStatus())) {  //根据返回参数单独判断
            //防沉迷实名认证
            AntiAddictionManager.getInstance().showNoticeView(activity);
            //setCallBack
            setRealNameCallBack(callback);
        } else {
            // With a cached status, the answer comes at once without a query. "NPPA_SUC" or
            // "THIRD_SUC" gives 1, and any other non-empty status, such as "FAIL", gives 0.
            RealNameResult realNameResult = new RealNameResult();
            String realNameStatus = GameConfig.realNameInfo.getRealNameStatus();
            if ("NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
            // The id and age are copied straight from GameConfig.realNameInfo, not recomputed from
            // a birthday as setRealNameResult does.
            realNameResult.setRealNameId(GameConfig.realNameInfo.getRealNameId());
            realNameResult.setAge(GameConfig.realNameInfo.getAge());
            callback.onSuccess(realNameResult);
        }
    }

    /**
     * 查询用户实名状态
     */
    @Override
    public void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> callback) {
        // The null check has to come first, because checkUserLoginState reads its messages through
        // the activity.
        if (activity == null) {
            callback.onFailure(-1, "activity is null");
            return;
        }
        //第一步：判断用户是否登录
        if (!checkUserLoginState(activity, callback)) return;

        // The query is started first and the callback registered next. Its InitBean answer then
        // goes through setRealNameCallBack's listener.
        AntiAddictionManager.getInstance().queryRealNameInfo(activity);
        setRealNameCallBack(callback);
    }

    /**
     * 实名认证结果回调
     */
    public void setRealNameCallBack(IGameCallBack<RealNameResult> callback) {
        // Registers the listener in AntiAddictionManager. The game's callback is reached only
        // through this listener.
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean bean) {
                // A null bean fails with -1 and returns before the reset below, so this listener
                // is not cleared in that case.
                if (bean == null) {
                    callback.onFailure(-1, "No real name info");
                    return;
                }
                // The result is built and delivered first, and only then is the query callback
                // reset. If onSuccess throws, the reset is skipped.
                callback.onSuccess(setRealNameResult(bean));
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();  //重置null
            }
        });
    }

    /**
     * 实名认证成功之后，返回给CP的信息
     */
    private RealNameResult setRealNameResult(InitBean bean) {
        RealNameResult realNameResult = new RealNameResult();
        // With no status string, the id decides. Status "" with id "123" gives 1, and status ""
        // with id "" gives 0.
        if (TextUtils.isEmpty(bean.getRealNameStatus())) {
            if (!TextUtils.isEmpty(bean.getRealNameId())) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        } else {
            // With a status present, only "NPPA_SUC" and "THIRD_SUC" count as verified. For
            // example, "PENDING" gives 0 even when an id exists.
            if ("NPPA_SUC".equals(bean.getRealNameStatus()) || "THIRD_SUC".equals(bean.getRealNameStatus())) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        }

        //年龄
        String birthday = bean.getBirthday();
        // An empty birthday leaves the age unset on the result.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // The birthday is epoch milliseconds. Formatting to yyyy-MM-dd and parsing back
                // drops the time of day in the device zone. For example, 946684800000 in a UTC+8
                // zone becomes 2000-01-01 00:00 local before getAgeByBirth.
                long time = Long.parseLong(birthday);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dayText = sdf.format(new Date(time));
                Date date = sdf.parse(dayText);
                int age = CommonUtils.getAgeByBirth(date);
                realNameResult.setAge(age);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //realNameId
        realNameResult.setRealNameId(bean.getRealNameId());

        return realNameResult;
    }

    /**
     * 判断用户登陆状态
     */
    private boolean checkUserLoginState(Activity activity, IGameCallBack<RealNameResult> callback) {
        // With an empty token, the same localized "login_user_logout_state" text is both toasted
        // and passed to the callback with -1.
        if (TextUtils.isEmpty(GameConfig.userToken)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            callback.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            return false;
        }
        // When login auth is off in Constant, the call fails with "login_real_name_unopened" and
        // shows no toast.
        if (!Constant.NEEDLOGINAUTH) {
            callback.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_real_name_unopened")));
            return false;
        }
        // True only when both gates pass. On false the callback has already been answered, so
        // callers must simply return.
        return true;
    }

    /**
     * 获取用户是否防沉迷
     */
    @Override
    public void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> callback) {
        // Only the token is checked. The answer is Constant.GAMETIMELIMIT as it stands at call
        // time, with no query made here.
        if (TextUtils.isEmpty(GameConfig.userToken)) {
            callback.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_account_token_invalid")));
            return;
        }
        callback.onSuccess(Constant.GAMETIMELIMIT);
    }

    /**
     * 实名信息变更回调
     */
    @Override
    public void realNameInfoChange(Activity activity, final IGameCallBack<RealNameResult> callback) {
        // Fails with -1 on a null activity. Otherwise only a listener is registered, and the
        // answer comes whenever AntiAddictionManager reports a change.
        if (activity == null) {
            callback.onFailure(-1, "activity is null");
            return;
        }
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(new AntiAddictionManager.RealNameInfoChangeCallBack() {
            @Override
            public void result(InitBean bean) {
                // A null bean fails with -1. Nothing here resets this listener after either
                // outcome.
                if (bean == null) {
                    callback.onFailure(-1, "real name no change");
                    return;
                }
                // The same conversion as the query path, so a change yields status, age and id by
                // identical rules.
                RealNameResult result = setRealNameResult(bean);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 提交扩展数据
     */
    @Override
    public void submitExtraData(Activity activity, final UserExtraData data) {
        // Stored before anything else, so loadRewardVideoAd later sees these role and server ids
        // even if a report below throws.
        setData(data);
        int type = data.getType();

        // Declared final because the upload callback below renames this same bean and reports it a
        // second time.
        final EventReportBean eventReportBean = new EventReportBean();
        EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();

        // The type selects the statistics calls: 1 creates a role, 3 levels up, 5 raises VIP, and
        // 7 through 21 send named click events. Types 2, 4 and 6 send no StatisticsTools event and
        // only get a name in the switch below.
        if (type == 1) {
            StatisticsTools.onGameCreateRole(data.getRoleName());
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("gamerole_id", data.getRoleId());
            pros.put("gamerole_sum", data.getRoleSum());
            StatisticsTools.onEventClick("create_gamerole", pros);
        }
        // roleLevel is overwritten with the level as text, so level 35 becomes "35" and replaces
        // any roleLevel the game set. This must come before the type 3 block, which reads the
        // value back through getIntFromString.
        data.setRoleLevel(data.getLevel() + "");
        if (type == 3) {
            StatisticsTools.onGameUpgradeRole(AndroidSystemUtils.getIntFromString(data.getRoleLevel()));
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("level", data.getLevel());
            pros.put("level_value", data.getLevelVale());
            pros.put("item_type", data.getLevelType());
            pros.put("item_id", data.getLevelTypeId());
            StatisticsTools.onEventClick("update_level", pros);
        }
        // Type 3 also fires onPassKeyGameCard, so one level-up submission makes three statistics
        // calls in total.
        if (type == 3) {
            StatisticsTools.onPassKeyGameCard();
        }

        if (type == 5) {
            // The VIP level is read from JSON inside the vip string by getVipLevelFromExt. It is 0
            // when the key is missing or the text is not JSON.
            StatisticsTools.onVipLevelUp(getVipLevelFromExt(data.getVip()));
        }

        if (type == 7) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("is_success", true);
            StatisticsTools.onEventClick("complete_tutorial", pros);
        }
        if (type == 8) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("section_type", data.getSectionType());
            pros.put("main_section_no", data.getMainSectionNo());
            pros.put("section_value", data.getSectionValue());
            pros.put("section_name", data.getSectionName());
            pros.put("section_id", data.getSectionId());
            pros.put("section_sum", data.getSectionSum());
            StatisticsTools.onEventClick("complete_section", pros);
        }
        if (type == 9) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("quest_type", data.getQuestType());
            pros.put("quest_value", data.getQuestValue());
            pros.put("quest_id", data.getQuestId());
            pros.put("quest_name", data.getQuestName());
            StatisticsTools.onEventClick("quest", pros);
        }
        if (type == 10) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("shop_id", data.getShopId());
            StatisticsTools.onEventClick("open_shop", pros);
        }
        if (type == 11) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("value", data.getValue());
            pros.put("token_type", data.getTokenType());
            pros.put("token_id", data.getTokenId());
            StatisticsTools.onEventClick("gain_token", pros);
        }
        if (type == 12) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("value", data.getValue());
            pros.put("token_type", data.getTokenType());
            pros.put("token_id", data.getTokenId());
            StatisticsTools.onEventClick("consume_token", pros);
        }
        if (type == 13) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("resource_name", data.getResourceName());
            pros.put("resourse_value", data.getResourceValue());
            pros.put("resourse_num", data.getResourceNum());
            pros.put("resource_type", data.getResourceType());
            pros.put("resourse_source", data.getResourceSource());
            StatisticsTools.onEventClick("gain_resource", pros);
        }
        if (type == 14) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("resource_name", data.getResourceName());
            pros.put("resourse_value", data.getResourceValue());
            pros.put("resourse_num", data.getResourceNum());
            pros.put("resource_type", data.getResourceType());
            pros.put("resourse_source", data.getResourceSource());
            StatisticsTools.onEventClick("consume_resource", pros);
        }
        if (type == 15) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("compete_type", data.getCompeteType());
            pros.put("is_sucess", data.getIsSuccess());
            pros.put("score", data.getScore());
            StatisticsTools.onEventClick("compete", pros);
        }
        if (type == 16) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("achievement_type", data.getAchievementType());
            pros.put("achievement_sum", data.getAchievementSum());
            pros.put("achievement_id", data.getAchievementId());
            StatisticsTools.onEventClick("achieve_success", pros);
        }
        if (type == 17) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("friend_sum", data.getFriendSum());
            StatisticsTools.onEventClick("add_friend", pros);
        }
        if (type == 18) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("union_id", data.getUnionId());
            StatisticsTools.onEventClick("create_union", pros);
        }
        if (type == 19) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("union_id", data.getUnionId());
            StatisticsTools.onEventClick("join_union", pros);
        }
        if (type == 20) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("lottery_time", data.getLotteryTime());
            pros.put("lottery_sum", data.getLotterySum());
            StatisticsTools.onEventClick("draw_lottery", pros);
        }
        if (type == 21) {
            HashMap<String, Object> pros = new HashMap<>();
            pros.put("ground_id", data.getGroundId());
            StatisticsTools.onEventClick("occupy_territory", pros);
        }

        // Only types 1 to 6 set an event name. For 7 and above, the bean keeps whatever name it
        // was built with, yet it is still reported below.
        switch (data.getType()) {
            case 1:
                eventReportBean.setEvent_name("create_up");
                break;
            case 2:
                eventReportBean.setEvent_name("enter_game");
                break;
            case 3:
                eventReportBean.setEvent_name("level_up");
                break;
            case 4:
                eventReportBean.setEvent_name("exit_game");
                break;
            case 5:
                eventReportBean.setEvent_name("vip_level_up");
                break;
            case 6:
                eventReportBean.setEvent_name("enter_copy");
                break;
            default:
                break;
        }

        // Every field is copied regardless of type, so fields a given type doesn't use go out with
        // whatever the game left in them.
        propertiesBean.setAchievementId(data.getAchievementId());
        propertiesBean.setAchievementSum(data.getAchievementSum());
        propertiesBean.setAchievementType(data.getAchievementType());
        propertiesBean.setLevel(data.getLevel());
        propertiesBean.setCompeteType(data.getCompeteType());
        propertiesBean.setType(data.getType());
        propertiesBean.setFriendSum(data.getFriendSum());
        propertiesBean.setGroundId(data.getGroundId());
        propertiesBean.setScore(data.getScore());
        propertiesBean.setValue(data.getValue());
        propertiesBean.setIsSuccess(data.getIsSuccess());
        propertiesBean.setLevelType(data.getLevelType());
        propertiesBean.setLevelTypeId(data.getLevelTypeId());
        propertiesBean.setLevelVale(data.getLevelVale());
        propertiesBean.setLotterySum(data.getLotterySum());
        propertiesBean.setLotteryTime(data.getLotteryTime());
        propertiesBean.setSectionName(data.getSectionName());
        propertiesBean.setSectionSum(data.getSectionSum());
        propertiesBean.setSectionId(data.getSectionId());
        propertiesBean.setMainSectionNo(data.getMainSectionNo());
        propertiesBean.setShopId(data.getShopId());
        propertiesBean.setQuestId(data.getQuestId());
        propertiesBean.setQuestName(data.getQuestName());
        propertiesBean.setQuestType(data.getQuestType());
        propertiesBean.setQuestValue(data.getQuestValue());
        propertiesBean.setResourceName(data.getResourceName());
        propertiesBean.setResourceNum(data.getResourceNum());
        propertiesBean.setResourceSource(data.getResourceSource());
        propertiesBean.setResourceValue(data.getResourceValue());
        propertiesBean.setTokenId(data.getTokenId());
        propertiesBean.setTokenType(data.getTokenType());
        propertiesBean.setUnionId(data.getUnionId());

        // GameConfig.userId is turned into text for both the event's account id and the
        // properties' user account.
        eventReportBean.setAccount_id(GameConfig.userId + "");
        propertiesBean.setUserAccount(GameConfig.userId + "");
        propertiesBean.setServerId(data.getServerId());
        propertiesBean.setServerName(data.getServerName());
        propertiesBean.setRoleId(data.getRoleId());
        propertiesBean.setRoleName(data.getRoleName());
        propertiesBean.setRoleLevel(data.getRoleLevel());
        propertiesBean.setPower(data.getPower());

        propertiesBean.setVip(data.getVip());
        eventReportBean.setProperties(propertiesBean);

        //上报事件
        EventReporter.reportEvent(activity, eventReportBean);

        //接口上传角色信息
        LoginApiHelper.uploadRoleInfo(activity, data, new IGameCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // On upload success, the same bean is renamed and reported again with identical
                // properties. Failures produce no report and no retry.
                eventReportBean.setEvent_name("submitExtraDataSuccess");
                EventReporter.reportEvent(activity, eventReportBean);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * For example, vip "{\"vipLevel\":4}" gives 4, and "{}" gives 0 through optInt's default. Text
     * that is not JSON throws JSONException, which is caught and also gives 0.
     */
    private static int getVipLevelFromExt(String vip) {
        int vipLevel = 0;
        try {
            JSONObject jsonObject = new JSONObject(vip);
            vipLevel = jsonObject.optInt("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return vipLevel;
    }

    @Override
    public void gotoCustomerService(Activity activity) {
        // A null activity is ignored. Otherwise ServiceLauncher opens customer service.
        if (activity == null){
            return;
        }
        ServiceLauncher.getInstance().openCustomerService(activity);
    }

    @Override
    public void doExitGame(Activity activity, IGameCallBack<String> callBack) {
        // A null activity fails with -1 before any cleanup, so the process keeps running.
        if (activity == null){
            callBack.onFailure(-1,"退出游戏失败");
            return;
        }
        try {
            // Cleanup runs in order: anti-addiction state, GameConfig, statistics, then the float
            // ball. The game is told of success only after all of them.
            AntiAddictionManager.getInstance().clear(activity);
            GameConfig.reset();
            StatisticsTools.exit();
            FloatBall.getInstance(activity).dismiss();
            // onSuccess runs before finishAffinity and System.exit(0), so the game's callback must
            // finish its work synchronously. Nothing it posts for later runs once the process
            // exits.
            callBack.onSuccess("退出成功");
            /**结束当前游戏*/
            activity.finishAffinity();
            /**杀进程*/
            System.exit(0);
        } catch (Exception e) {
            // Exceptions thrown before System.exit land here as a -1 failure, including one from
            // the game's own onSuccess. The cleanup steps before it may already be done.
            callBack.onFailure(-1,"退出游戏异常");
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelSortId(Context context) {
        // A null context yields "" rather than asking AssetsUtils.
        if (context == null){
            return "";
        }
        return AssetsUtils.getChannelSortId(context);
    }

    @Override
    public void showPrivacyDialog(Activity activity, boolean debug, final IGameCallBack<String> isAgreeCallBack) {
        // Both null cases only log. Without isAgreeCallBack there is nothing to answer, so no
        // callback is attempted.
        if (activity == null || isAgreeCallBack == null){
            LogUtils.e("activity为null，isAgreeCallBack为null");
            return;
        }
        showPrivacyDialogMethod(activity,debug,isAgreeCallBack);

    }

    private void showPrivacyDialogMethod(final Activity activity, boolean debug, final IGameCallBack<String> isAgreeCallBack) {
        final DebugHelper debugHelper = DebugHelper.getInstance();
        // The debug flag is applied before the privacy text is fetched, so that request runs with
        // it already set.
        debugHelper.setDebugValues(activity,debug);
        LoginApiHelper.getPrivacyText(activity, new IGameCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The successful result is cast to GetPrivacyTextBean, so LoginApiHelper must
                // deliver that type here.
                GetPrivacyTextBean textBean = (GetPrivacyTextBean) result;
                // Every successful fetch overwrites the agreement URLs and the logo flag in
                // GameConfig.
                GameConfig.privacyAgreementUrl = textBean.getPrivacyAgreementUrl();
                GameConfig.userAgreementUrl = textBean.getUserAgreementUrl();
                GameConfig.childRuleUrl = textBean.getChildRuleUrl();
                GameConfig.showLogo = textBean.isShowLogo();
                // Ad tools get the app id and name only when the response carries an ad DTO.
                // Otherwise adAppId keeps its earlier value, which loadRewardVideoAd sends.
                if (textBean.getAdDTO() != null) {
                    GameConfig.adAppId = textBean.getAdDTO().getAppId();
                    GameConfig.adAppName = textBean.getAdDTO().getAppName();
                    AdTools.init(activity.getApplication(), GameConfig.adAppId, GameConfig.adAppName);
                }
                RealNameTextBean realNameTextBean = new RealNameTextBean();
                // Only the agreement text goes into the RealNameTextBean handed to ParseTextUtils.
                realNameTextBean.setAgreement(textBean.getAgreement());
                ParseTextUtils.parseRealNameText(activity, "0", realNameTextBean);
                // Set before any dialog appears, so privacyLoaded means the text arrived, not that
                // the user has answered.
                GameConfig.privacyLoaded = true;

                // There are three outcomes. If not forced, the game is answered at once with
                // privacyAgreed false. If forced and the stored flag is false, a dialog is shown.
                // If forced and the flag is true, the game is answered at once with privacyAgreed
                // false and statistics are marked as agreed.
                if (!textBean.isForceAgreementAlert()) {
                    GameConfig.privacyAgreed = false;
                    isAgreeCallBack.onSuccess("已同意隐私协议");
                } else {
                    Boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(activity, "privacy", "isAgree");
                    // The dialog appears only while the stored flag is false, for example before
                    // the first doInit has written it as true.
                    if (!isAgree) {
                        // The click point is logged with the current user id before the dialog is
                        // built.
                        CommonUtils.doPointClickData(activity,"EV-CK-LGAP-00",null,String.valueOf(GameConfig.userId));
                        PrivacyDialog privacyDialog = new PrivacyDialog(activity, -1L, new PrivacyDialog.PrivacyResultListener() {
                            @Override
                            public void onResult(boolean isAgree) {
                                // Refusing shows ExitDialog and never calls isAgreeCallBack, so on
                                // that path the game's callback stays unanswered.
                                if (isAgree) {
                                    /**同意结果*/
                                    GameConfig.privacyAgreed = true;
                                    // This dialog path is the only place here that sets
                                    // privacyAgreed to true before answering the game.
                                    isAgreeCallBack.onSuccess("已同意隐私协议");
                                } else {
                                    /*提示玩家弹窗框*/
                                    ExitDialog exitDialog = new ExitDialog(activity);
                                    exitDialog.show();
                                }
                            }
                        });
                        privacyDialog.show();
                    } else {
                        GameConfig.privacyAgreed = false;
                        StatisticsTools.setPrivacyStatusAgree();
                        isAgreeCallBack.onSuccess("已同意隐私协议");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, privacyLoaded is still set true and privacyAgreed false. The game
                // receives -1 instead of the original code, with the message kept.
                GameConfig.privacyLoaded = true;
                GameConfig.privacyAgreed = false;
                isAgreeCallBack.onFailure(-1, msg);
            }
        });
    }

    @Override
    public String getAndroidImei(Context context) {
        // The IMEI comes from DeviceUtils' map for the current device info. A missing or empty
        // entry yields "".
        Map deviceMsg = DeviceUtils.getDeviceMsg(context, DeviceInfoProvider.getInstance().getDeviceInfo());
        String imei = (String) deviceMsg.get("imei");
        if (TextUtils.isEmpty(imei)){
            imei = "";
        }
        return imei;
    }

    @Override
    public String getAndroidOAid(Context context) {
        // The OAID comes from a freshly built init bean. A null bean or an empty id yields "".
        SDKInitBean initBean = SdkInitManager.buildSdkInitBean(context);
        String oaid = initBean == null ? "" : initBean.getOaid();
        if (TextUtils.isEmpty(oaid)){
            oaid = "";
        }
        return oaid;
    }

    @Override
    public void appAttachBaseContext(Application base) {
    }

    @Override
    public void appOnCreate(Application application) {
        // Statistics are initialised, then initTT runs and tracking starts. AdTools.init() here
        // takes no app id; the id-based init runs later, once the privacy text supplies it.
        StatisticsTools.init(application);
        StatisticsTools.initTT(application);
        StatisticsTools.start();
        AdTools.init();
    }

    @Override
    public void loadRewardVideoAd(final Activity activity, String awardId, final String ext, final boolean autoPlay) {
        RewardAdParams rewardAdParams = new RewardAdParams();
        // The app id comes from GameConfig.adAppId, filled in by the privacy text fetch. awardId
        // and ext are passed through as the game gave them.
        rewardAdParams.setApplicationId(GameConfig.adAppId);
        rewardAdParams.setAwardId(awardId);
        rewardAdParams.setPackageName(activity.getPackageName());
        rewardAdParams.setExt(ext);

        CommonHttpApi.getInstance().requestRewardAd(activity, rewardAdParams, new GsonCallback<ResultBean<RewardAdResultBean>>() {
            @Override
            public void onFailure(ResultBean<RewardAdResultBean> resultBean) throws JSONException {
                // A null resultBean is treated as no ad being configured, and the fixed message
                // replaces the server's.
                LogUtils.d("获取广告位ID失败:" + (resultBean != null ? resultBean.getMsg() : "未配置广告"));
                // Load failures reach the game only after setRewardAdInteractionListener has
                // stored a callback; otherwise they are only logged.
                if (iGameAdCallBack != null) {
                    iGameAdCallBack.onAdLoadFail(resultBean != null ? resultBean.getMsg() : "未配置广告");
                }
            }

            @Override
            public void onFinish(ResultBean<RewardAdResultBean> resultBean) throws JSONException {
                // Unlike onFailure, this branch expects a non-null resultBean and checks only its
                // data.
                if (resultBean.getData() != null) {
                    RewardAdResultBean rewardAd = resultBean.getData();
                    // These ext params go to AdTools with the ad: user, app, code id, award, role
                    // and server, reward amount, the game's ext and the server's record id.
                    AdCallbackExParams adCallbackExParams = new AdCallbackExParams();
                    adCallbackExParams.setUserId(GameConfig.userId + "");
                    adCallbackExParams.setApplicationId(GameConfig.adAppId);
                    adCallbackExParams.setApplicationName(GameConfig.adAppName);
                    adCallbackExParams.setAdCodeId(rewardAd.getCodeId());
                    adCallbackExParams.setAwardId(rewardAd.getAwardId());
                    adCallbackExParams.setAwardName(rewardAd.getRewardName());
                    // Role and server fall back to "-1" until submitExtraData has stored role
                    // data.
                    adCallbackExParams.setRoleId(EdfSDKManager.this.data == null ? "-1" : EdfSDKManager.this.data.getRoleId());
                    adCallbackExParams.setServerId(EdfSDKManager.this.data == null ? "-1" : EdfSDKManager.this.data.getServerId());
                    adCallbackExParams.setRewardAmount(rewardAd.getRewardAmount());
                    adCallbackExParams.setExt(ext);
                    adCallbackExParams.setRecordId(rewardAd.getRecordId());
                    AdTools.loadRewardVideoAd(activity, GameConfig.userId + "", new GsonBuilder().disableHtmlEscaping().create().toJson(adCallbackExParams), rewardAd.getCodeId(), rewardAd.getAdLoadType(), rewardAd.getRewardAmount(), rewardAd.getRewardName(), autoPlay);
                } else {
                    if (iGameAdCallBack != null) {
                        // When the response has no data, the server's message is forwarded as the
                        // load failure.
                        iGameAdCallBack.onAdLoadFail(resultBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void setRewardAdInteractionListener(final IGameAdCallBack iGameAdCallBack) {
        // The field serves loadRewardVideoAd's load failures. The listener below uses the
        // parameter captured at this call.
        this.iGameAdCallBack = iGameAdCallBack;
        /*广告播放回调*/
        AdTools.setRewardAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void initSuccess() {
                LogUtils.d("穿山甲广告初始化成功");
            }

            @Override
            public void initFail(String msg) {
                LogUtils.d("穿山甲广告初始化失败：--" + msg);
                // An ad init failure reaches the game as a load failure carrying the same message.
                iGameAdCallBack.onAdLoadFail(msg);
            }

            @Override
            public void onAdLoadSuccess() {
                LogUtils.d("穿山甲广告加载成功");
                iGameAdCallBack.onAdLoadSuccess();
            }

            @Override
            public void onAdShow() {
                iGameAdCallBack.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                iGameAdCallBack.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                iGameAdCallBack.onAdClose();
            }

            @Override
            public void onVideoError() {
                iGameAdCallBack.onVideoError();
            }

            @Override
            public void onVideoComplete() {
                iGameAdCallBack.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                iGameAdCallBack.onSkippedVideo();
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, RewardBundleModel rewardTag) {
                // Only valid rewards reach the game; invalid arrivals are dropped without a
                // callback. Name, amount and propose come from rewardTag.
                if (isRewardValid) {
                    iGameAdCallBack.onRewardArrived(rewardTag.getRewardName(), rewardTag.getRewardAmount(), rewardTag.getRewardPropose());
                }
            }
        });
    }

    @Override
    public void showAd() {
        // Delegates directly to AdTools, with no check here on whether an ad was loaded.
        AdTools.showAd();
    }

    @Override
    public void pcScanQrCode(Activity activity) {

        if (activity == null){
            // A null activity is only logged, so no scanner or permission request follows.
            LogUtils.e("pcScanQrCode activity is null");
            return;
        }

        //6.0以上判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DevUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            // Below API 23, permissions are granted at install, so the runtime request is skipped.
            // Request code 3 ties the answer to onRequestPermissionsResult, which then opens the
            // scanner (code 1 is the init permission's).
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 3);  //CAMERA权限不请求用户也不提醒，所以加校验
            return;
        }
        // Reached once the camera permission is held, and always below API 23.
        // CameraPermissionChecker has the final word before CaptureActivity starts; otherwise the
        // user is asked by toast to enable the camera.
        if (CameraPermissionChecker.hasCameraPermission()) {
            activity.startActivity(new Intent(activity, CaptureActivity.class));
        } else {
            Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }

    }



}
