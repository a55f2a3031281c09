package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

/**
 * 描述 负责接收 sdk api 的回调
 */
public interface GameSdkDelegate {

    /**
     * @return 获取到唯一识别字符
     */
    String getChannelSortId(Context context);

    /**
     * Reading the IMEI needs READ_PHONE_STATE, the only permission SdkApiManager asks for.
     */
    String getAndroidImei(Context context);

    String getAndroidOAid(Context context);

    /**
     * 执行初始化操作
     *
     * @param activity 上下文context
     */
    void doInit(Activity activity, IGameCallBack<String> initGameCallBack);

    /**
     * 发起登录请求
     *
     * @param activity 上下文context
     */
    void doLogin(Activity activity, IGameCallBack<LoginResult> loginResultIGameCallBack);

    /**
     * 执行支付操作
     * 执行请求支付
     * @param activity        上下文context
     * @param preOrderParamBean 请求支付业务参数实体类
     * @param listener          回调监听接口
     */
    void doPay(Activity activity, PayParams.PreOrderParamBean preOrderParamBean, PayManager.PayCallBackListener listener);

    /**
     * 获取是否成年
     * 查询是否开启或者是否成年
     */
    void fetchIsAddiction(Activity activity,IGameCallBack<Boolean> addictionCallBack);

    /**
     * 绑定手机号结果
     */
    void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> bindPhoneResultIGameCallBack);

    /**
     * 实名实时弹框返回
     */
    void realNameInfoChange(Activity activity, IGameCallBack<RealNameResult> realNameResultCallBack);

    /**
     * 提交额外的数据信息
     * @param activity activity
     * @param userExtraData  参数
     */
    void submitExtraData(Activity activity, UserExtraData userExtraData);

    /**
     * 检查用户的是否实名
     * 检查用户的是否实名
     * @param activity 上下文
     * @param realNameResultCallBack 回调函数事件
     */
    void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult> realNameResultCallBack);

    /**
     * 实名制弹框，实名成功后的回调
     * 实名制弹框，实名成功后的回调
     * @param activity 上下文
     * @param realNameResultCallBack 回调函数事件
     */
    void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> realNameResultCallBack);

    /**
     * 显示用户中心
     */
    void showUserCenter(Activity activity);

    /**
     * 跳转客服界面
     *
     * @param activity 上下文context
     */
    void gotoCustomerService(Activity activity);

    /**
     * 退出游戏
     * 退出游戏
     * @param activity 上下文context
     * @param exitCallBack 退出游戏回调
     */
    void doExitGame(Activity activity, IGameCallBack<String> exitCallBack);

    /**
     * 切换帐号
     * 切换帐号
     * @param activity 上下文
     */
    void doSwitchAccount(Activity activity);

    /**
     * 退出登录
     * 退出登录
     * @param activity 上下文
     */
    void doLogout(Activity activity);


    /*********************** 广告接口操作 *********************/

    /**
     * 显示广告
     * 显示广告
     */
    void showAd();

    /***
     *  预加载激励视频广告
     * @param activity 上下文
     * @param awardId 广告id
     * @param ext 透传参数
     * @param autoPlay 加载完成后是否直接播放
     */
    void loadRewardVideoAd(Activity activity, String awardId,String ext,boolean autoPlay);

    /**
     * 设置广告的监听
     * 设置广告的监听
     * @param iGameAdCallBack 广告的监听
     */
    void setRewardAdInteractionListener(IGameAdCallBack iGameAdCallBack);


    /*********************** 监听 activity 的所有生命周期 *********************/

    void onCreate(Activity activity);

    /**
     * These hooks mirror the Activity callbacks of the same name. Each takes the activity whose
     * callback fired, so the host must forward every one of them.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    /**
     * SdkApiManager closes the login view before it forwards this call.
     */
    void onDestroy(Activity activity);

    /**
     * 用户退出状态变化
     * 用户退出状态变化
     */
    void userLogoutStateListener(Context context,IGameCallBack<String> userLogoutStateCallBack);

    void pcScanQrCode(Activity activity);

    /**
     * The passed intent is the new one. Activity.getIntent() keeps returning the old intent unless
     * setIntent is called.
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * requestCode is the code given when the activity for the result was started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * permissions and grantResults line up by index. SdkApiManager has already used request code 1
     * before this is reached.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);


    /**
     * The result arrives through iGameCallBack, not as a return value.
     */
    void showPrivacyDialog(Activity activity, boolean debug, IGameCallBack<String> iGameCallBack);

    /*********************** application 生命周期 Aop *********************/

    void appAttachBaseContext(Application application);

    /**
     * Android calls attachBaseContext before Application.onCreate, so appAttachBaseContext runs
     * first.
     */
    void appOnCreate(Application application);

}
