/*
 * Static helpers behind the account login screens. A successful account login runs from
 * onAccountLoginSuccess into notifyLoginSuccess. That path stores the account, fills the shared
 * static GameConfig fields, closes the login views, hands a LoginResult to the LoginManager
 * callback and reports statistics; showLoginFailure is the matching failure path. checkLoginInput
 * runs the pre-submit checks in a fixed order and stops at the first one that fails. The remaining
 * methods adjust input fields, format text for display, throttle clicks through one shared static
 * timestamp, and map a page module plus a clicked component name to an event ID for click
 * reporting.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.ConfirmDialog2;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; the only mutable state kept in this class is lastClickTime, while login
 * session state is written into GameConfig.
 */
public class LoginHelper {
    /**
     * 登录成功
     */
    public static void onAccountLoginSuccess(Context context, String userName, int loginType, AccountPsdLoginBean loginBean) {
        // Returns without calling anything when the bean is null or carries no token, so the
        // LoginManager callback hears nothing from this path in those cases.
        if (loginBean == null) {
            return;
        }

        if (TextUtils.isEmpty(loginBean.getUserToken())) {
            return;
        }

        // The token is trimmed for the account record and the validity check, e.g. "  ab " becomes
        // "ab"; a token made only of spaces passes the isEmpty check above but fails
        // hasEffectiveBaseInfo here.
        String token = loginBean.getUserToken().trim();
        long userId = loginBean.getUserId();
        long loginTime = loginBean.getLoginTime();
        // Both a non-empty trimmed token and a non-zero user ID are required; otherwise nothing is
        // stored and no success is announced.
        boolean hasEffectiveBaseInfo = (!TextUtils.isEmpty(token) && 0 != userId);

        if (hasEffectiveBaseInfo) {
            // A failure while storing the account is only logged; the success notification below
            // still runs, so the session continues without a stored record.
            try {
                AccountHelper.updateAccount(SdkInitManager.getAppContext(), userName, userId, token, loginType,
                        false, loginTime);
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
            notifyLoginSuccess(context, loginBean);
        }
    }

    /**
     * Builds the LoginResult, then copies the session fields into the static GameConfig before the
     * callback runs, so code reacting to onSuccess already sees userToken, userId and the other
     * values. The token written to GameConfig is read from the bean again, untrimmed.
     */
    private static void notifyLoginSuccess(Context context, AccountPsdLoginBean loginBean) {
        LoginResult loginResult = new LoginResult();
        loginResult.setSign(loginBean.getSign());
        loginResult.setUserId(loginBean.getUserId());
        loginResult.setTimestamp(loginBean.getLoginTime());
        loginResult.setMobile(loginBean.getMobile());
        loginResult.setNewProductUser(loginBean.isNewProductUser());
        GameConfig.userToken = loginBean.getUserToken();
        GameConfig.realNameInfo = loginBean.getRealNameInfo();
        GameConfig.userId = loginBean.getUserId();
        GameConfig.agreeAgreement = loginBean.isAgreeAgreement();
        GameConfig.boundPhone = loginBean.getMobile();
        GameConfig.mustBindMobile = loginBean.isMustBindMobile();
        // Captcha limiting is set up with the same token and user ID as the session.
        CaptchaLimitingManager.getInstance().initParams(loginBean.getUserToken(), loginBean.getUserId());

        EventReportBean eventReportBean = new EventReportBean();
        // New users are counted as a registration and everyone else as a login; the same flag
        // picks the event name reported at the end.
        if (loginBean.isNewProductUser()) {
            StatisticsTools.register("Account");
            eventReportBean.setEvent_name("register success");
        } else {
            // Returning users also get a log_in click event, sent with an empty parameter map.
            StatisticsTools.login("Login");
            StatisticsTools.onEventClick("log_in", new HashMap<>());
            eventReportBean.setEvent_name("login success");
        }

        // The login views are finished and loggedIn is set before the game callback fires.
        LoginViewNavigator.getInstance().finishLogin();
        GameConfig.loggedIn = true;
        if (LoginManager.getInstance().getLoginCallback() != null) {
            LoginManager.getInstance().getLoginCallback().onSuccess(loginResult);
        }

        // userId here comes from GameConfig, set above from the bean; the activation time is the
        // time of reporting, not the bean's login time.
        eventReportBean.setAccount_id(GameConfig.userId + "");
        EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
        propertiesBean.setUserAccount(GameConfig.userId + "");
        propertiesBean.setActivationTime(System.currentTimeMillis() + "");
        eventReportBean.setProperties(propertiesBean);
        EventReporter.reportEvent(context, eventReportBean);
    }

    /**
     * 展示登录失败提示
     */
    public static void showLoginFailure(Context context, final int errCode, final String errMsg) {
        // Without a registered login callback nothing is shown and nothing is reported.
        if (LoginManager.getInstance().getLoginCallback() != null) {
            // Error code 2209 shows its message in a ConfirmDialog2 on the UI thread of the
            // current activity, or shows nothing if there is no current activity. Any other code
            // goes to the generic error tips.
            if (errCode == 2209) {
                if (ScreenUtils.getCurrentActivity() != null) {
                    ScreenUtils.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The current activity is looked up again when the runnable executes
                            // on the UI thread.
                            new ConfirmDialog2(ScreenUtils.getCurrentActivity(), errMsg).show();
                        }
                    });
                }
            } else {
                // The error tips get the localized api_server_error text together with the raw
                // code and message.
                ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), errCode, errMsg);
            }
            // The callback always receives -1 as its code, whatever errCode was; only the message
            // is passed through.
            LoginManager.getInstance().getLoginCallback().onFailure(-1, errMsg);
        }
    }

    /**
     * 保存内容
     *
     * @param sdkAccount 本地存到数据库的实体
     */
    public static void saveSdkAccount(Context context, DBHelper.SdkAccount sdkAccount) {
        // Stores the account record with an empty token and the entity's other fields; a null
        // entity is ignored.
        if (sdkAccount == null) {
            return;
        }
        AccountHelper.updateAccount(context, sdkAccount.userName, sdkAccount.userId, "", sdkAccount.loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
    }

    public static void notifyWebStatus(String status) {
        // Sends only when the webStatusEnabled flag is on and a web activity is registered with
        // the navigator; the status travels as a JSON object with a single "status" key.
        if (GameConfig.webStatusEnabled) {
            if (LoginViewNavigator.getInstance().getWebActivity() != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", status);
                    LoginViewNavigator.getInstance().getWebActivity().sendStatus(object);
                    // The reference is cleared after a successful send, so each registered web
                    // activity receives one status until another activity is set.
                    LoginViewNavigator.getInstance().setWebActivity(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isVisible true switches the field to plain text and shows the visible icon; false masks it
     * again and shows the invisible icon. Module 0 and module 1 each pick their own click event
     * ID, reported before the change; any other module reports nothing but still toggles.
     */
    public static void togglePasswordVisibility(Context context,boolean isVisible, EditText et, ImageView showPwdIv, int module) {
        if (isVisible) {
            if (module == 0) {
                CommonUtils.doPointClickData(context, "EV-CK-LGPW-02", null, String.valueOf(GameConfig.userId));
            } else if (1 == module) {
                CommonUtils.doPointClickData(context, "EV-CK-RGPW-02", null, String.valueOf(GameConfig.userId));
            }
            //设置为明文
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdIv.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        } else {
            if(module == 0) {
                CommonUtils.doPointClickData(context, "EV-CK-LGPW-01", null, String.valueOf(GameConfig.userId));
            }
            else if (1 == module) {
                CommonUtils.doPointClickData(context, "EV-CK-RGPW-01", null, String.valueOf(GameConfig.userId));
            }
            //设置为密码
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdIv.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        }
    }

    /**
     * 华为手机上，焦点在密码输入框时手动隐藏软键盘
     */
    public static void hideKeyboardOnHuawei(Context context) {
        // Acts only when the manufacturer string equals "huawei" ignoring case, the context is an
        // Activity and the focused view is an EditText.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (context instanceof Activity) {
                View view = ((Activity) context).getWindow().getDecorView().findFocus();
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    // The input type must equal one of the two values exactly, so a field carrying
                    // any extra type flags is left alone.
                    if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                            editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }

    }

    /**
     * 检查输入的用户信息是否正确
     *
     * @param userName        用户名（账号或者手机号）
     * @param pwd             密码
     * @param isRegister      是否是注册页面
     * @param ignoreUserCheck 是否跳过确认密码的检测
     * @param confirmPwd      确认密码
     */
    public static boolean checkLoginInput(Context context, String userName, String pwd, boolean isRegister, boolean ignoreUserCheck, String confirmPwd) {
        // The checks run in a fixed order, and the first failing one shows its toast and returns
        // false: terms accepted, network connected, both fields non-empty, username format,
        // password format, then the register-only confirmation checks.
        hideKeyboardOnHuawei(context);

        //如果未勾选协议，直接返回
        if (!LoginViewNavigator.getInstance().isUserTermsChecked()) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
            return false;
        }

        //判断网络是否连接
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }

        // Null and empty strings both count as missing here.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
            return false;
        }

        //校验用户名的合法性
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkUsername(userName, context))) {
            // InputCheckerUtils decides validity; any result other than IS_OK counts as invalid,
            // and the toast is the same whatever that result is.
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips")));
            return false;
        }

        //检验密码的合法性
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(pwd, context))) {
            ToastUtils.show(context,
                    context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
            return false;
        }

        //判断两次密码是否相同
        if (isRegister && !ignoreUserCheck) {
            // Runs only on the register page and only when ignoreUserCheck is false. The
            // confirmation must be non-empty, pass the same password check, and then equal pwd
            // exactly, case included.
            if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtils.show(context,
                        context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
                return false;
            }

            if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(confirmPwd, context))) {
                ToastUtils.show(context,
                        context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
                return false;
            }

            if (!pwd.equals(confirmPwd)) {
                ToastUtils.show(context,
                        context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips")));
                return false;
            }
        }

        // Reached only when every check that applies to the page has passed.
        return true;
    }

    /**
     * Time of the last click that isClickAllowed let through. The field is static and shared by
     * every caller, so one allowed click blocks all others for the next second.
     */
    private static long lastClickTime = 0;
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // More than 1000 ms must have passed. Example: an allowed call at t=5000 sets
        // lastClickTime to 5000; calls at 5800 and at 6000 are refused and leave it unchanged; a
        // call at 6001 is allowed.
        if (currentTime - lastClickTime > 1000) { // 限制每秒最多点击一次
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The size span covers the whole hint, so only the hint text is drawn at 14 dip; text the user
     * types is not affected.
     */
    public static void setSmallHint(EditText editText, String hintText) {
        SpannableString hint = new SpannableString(hintText);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true); // 这里的数字是 dp 大小
        hint.setSpan(sizeSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(hint));

    }

    /**
     * Scales by the display density and rounds to the nearest whole pixel. Example: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, which is cast to int 28 and returned as 28.0f.
     */
    public static float dpToPx(Activity activity, float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // 判断屏幕方向是否为横屏的方法
    public static boolean isLandscape(Context context) {
        // Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Masks the middle four digits of each match of three, four and four digits, e.g.
     * "12345678901" becomes "123****8901". Input with no such run of digits comes back unchanged,
     * and a null number throws NullPointerException.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // 定义正则表达式
        String regex = "(\\d{3})\\d{4}(\\d{4})";
        // 使用正则表达式替换中间的四位数字
        return phoneNumber.replaceAll(regex, "$1****$2");
    }

    /**
     * 格式化上次登录时间
     */
    public static String formatLastLoginTime(Context context,long lastLoginTime) {
        long currentTime = System.currentTimeMillis();
        // A lastLoginTime in the future gives a negative difference and falls into the just-now
        // case.
        long timeDifference = currentTime - lastLoginTime;

        // The result is the last-login label, a space, then the age text chosen below.
        String timeAgo = context.getString(GetResUtils.getStringId(context, "edf_last_login"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(timeAgo).append(" ");
        // Each branch uses long integer division, so values round down. Example: a difference of
        // 5,400,000 ms is at least one hour but under one day, so it shows 5,400,000 / 3,600,000 =
        // 1 followed by the hours-ago text.
        if (timeDifference < 60 * 1000) { // 小于1分钟
            timeAgo = context.getString(GetResUtils.getStringId(context, "edf_just_a_moment_ago"));
        } else if (timeDifference < 60 * 60 * 1000) { // 小于1小时
            timeAgo = (timeDifference / (60 * 1000)) + context.getString(GetResUtils.getStringId(context, "edf_minutes_ago"));
        } else if (timeDifference < 24 * 60 * 60 * 1000) { // 小于1天
            timeAgo = (timeDifference / (60 * 60 * 1000)) + context.getString(GetResUtils.getStringId(context, "edf_hours_ago"));
        } else if (timeDifference < 7 * 24 * 60 * 60 * 1000) { // 小于7天
            timeAgo = (timeDifference / (24 * 60 * 60 * 1000)) + context.getString(GetResUtils.getStringId(context, "edf_days_ago"));
        } else {
            // 超过7天
            timeAgo = new SimpleDateFormat(context.getString(GetResUtils.getStringId(context, "edf_time_format"))).format(new Date(lastLoginTime));
        }
        // At seven days or more, the age text is the login date, formatted with the
        // edf_time_format pattern in the default locale.
        stringBuilder.append(timeAgo);
        return stringBuilder.toString();
    }

    /**
     * Splits a "|"-separated list, always drops APPLE, drops ONE_KEY when the device reports no
     * SIM card, and keeps the rest in order. Example: "MOBILE|ONE_KEY|APPLE" without a SIM gives
     * ["MOBILE"]. An empty string yields one empty entry, and a null list throws.
     */
    public static String[] filterLoginTypes(Context context, String supportLoginType) {
        // The pipe is escaped because split takes a regular expression.
        String[] loginTypesArray = supportLoginType.split("\\|");
        List<String> filteredLoginTypesList = new ArrayList<>();

        for (String loginType : loginTypesArray) {
            if (!AndroidSystemUtils.hasSimCard(context) && loginType.equals("ONE_KEY")) {
                continue;
            }
            if (loginType.equals("APPLE")) {
                continue;
            }
            filteredLoginTypesList.add(loginType);
        }

        return filteredLoginTypesList.toArray(new String[0]);
    }

    /**
     * 获取对应页面的UiCode
     */
    public static void resolveUiCode(Context context, int module, long timestamp, boolean isEULA) {
        String uiCode = "";
        // 按页面模块取对应的 UiCode
        switch (module) {
            case 9:
                uiCode = "UI-LGFL";
                break;
            case 1:
                uiCode = "UI-LGPN";
                break;
            case 2:
                uiCode = "UI-LGPW";
                break;
            case 4:
                uiCode = "UI-LGLH";
                break;
            case 12:
                uiCode = "UI-RGPW";
                break;
            case 10:
                uiCode = "UI-LGOT";
                break;
            case 11:
                uiCode = "UI-LGCD";
                break;
            default:
                break;
        }
        // A module outside the listed cases leaves uiCode empty and returns here.
        if (TextUtils.isEmpty(uiCode)) {
            return;
        }
    }

    /**
     * 上报点击事件
     */
    public static void reportClickEvent(Context context, int pageModule, String clickCompId) {
        // Picks the per-page mapper by module, turns the clicked component into an event ID and
        // reports it with the current GameConfig.userId. Module 13 knows only CLOSE; an unknown
        // module or component leaves eid empty, and then nothing is reported.
        String eid = "";
        switch (pageModule) {
            case 9:
                eid = getLoginFlEventId(clickCompId);
                break;
            case 1:
                eid = getLoginPnEventId(clickCompId);
                break;
            case 2:
                eid = getLoginPwEventId(clickCompId);
                break;
            case 4:
                eid = getLoginLhEventId(clickCompId);
                break;
            case 11:
                eid = getLoginCdEventId(clickCompId);
                break;
            case 12:
                eid = getRegisterPwEventId(clickCompId);
                break;
            case 13:
                if ("CLOSE".equals(clickCompId)) {
                    eid = "EV-CK-RGRS-02";
                }
                break;
            case 10:
                eid = getLoginOtEventId(clickCompId);
            default:
                break;
        }
        if (TextUtils.isEmpty(eid)) {
            return;
        }
        CommonUtils.doPointClickData(context, eid, null, String.valueOf(GameConfig.userId));
    }



    /**
     * Mapper for module 1. Each mapper below returns "" for names it does not list. The name must
     * not be null, because a switch on a null String throws NullPointerException. In this mapper
     * VISITOR and QUICK_REG share one ID.
     */
    private static String getLoginPnEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "MOBILE":
                eid = "EV-CK-LGPN-01";
                break;
            case "WECHAT":
                eid = "EV-CK-LGPN-04";
                break;
            case "QQ":
                eid = "EV-CK-LGPN-05";
                break;
            case "VISITOR":
                eid = "EV-CK-LGPN-02";
                break;
            case "ONE_KEY":
                eid = "EV-CK-LGPN-06";
                break;
            case "OTHER":
                eid = "EV-CK-LGPN-08";
                break;
            case "CLOSE":
                eid = "EV-CK-LGPN-13";
                break;
            case "BACK":
                eid = "EV-CK-LGPN-12";
                break;
            case "QUICK_REG":
                eid = "EV-CK-LGPN-02";
                break;
            case "CUSTOMER":
                eid = "EV-CK-LGPN-07";
                break;
            case "CHECKBOXPRIVACY":
                eid = "EV-CK-LGPN-09";
                break;
            case "PRIVACYPOLICY":
                eid = "EV-CK-LGPN-10";
                break;
            case "USERPRIVACY":
                eid = "EV-CK-LGPN-11";
                break;
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 2; here too VISITOR and QUICK_REG return the same ID.
     */
    private static String getLoginPwEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "MOBILE":
                eid = "EV-CK-LGPW-11";
                break;
            case "WECHAT":
                eid = "EV-CK-LGPW-08";
                break;
            case "QQ":
                eid = "EV-CK-LGPW-09";
                break;
            case "VISITOR":
                eid = "EV-CK-LGPW-06";
                break;
            case "ONE_KEY":
                eid = "EV-CK-LGPW-10";
                break;
            case "QUICK_REG":
                eid = "EV-CK-LGPW-06";
                break;
            case "OTHER":
                eid = "EV-CK-LGPW-17";
                break;
            case "CLOSE":
                eid = "EV-CK-LGPW-16";
                break;
            case "CUSTOMER":
                eid = "EV-CK-LGPW-03";
                break;
            case "BACK":
                eid = "EV-CK-LGPW-15";
                break;
            case "CHECKBOXPRIVACY":
                eid = "EV-CK-LGPW-12";
                break;
            case "PRIVACYPOLICY":
                eid = "EV-CK-LGPW-14";
                break;
            case "USERPRIVACY":
                eid = "EV-CK-LGPW-13";
                break;
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 4, which lists only the close and privacy components.
     */
    private static String getLoginLhEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "CLOSE":
                eid = "EV-CK-LGLH-11";
                break;
            case "CHECKBOXPRIVACY":
                eid = "EV-CK-LGLH-04";
                break;
            case "PRIVACYPOLICY":
                eid = "EV-CK-LGLH-06";
                break;
            case "USERPRIVACY":
                eid = "EV-CK-LGLH-05";
                break;
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 9, covering the login methods as well as the navigation and privacy
     * components.
     */
    private static String getLoginFlEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "MOBILE":
                eid = "EV-CK-LGFL-02";
                break;
            case "WECHAT":
                eid = "EV-CK-LGFL-05";
                break;
            case "QQ":
                eid = "EV-CK-LGFL-06";
                break;
            case "VISITOR":
                eid = "EV-CK-LGFL-03";
                break;
            case "ONE_KEY":
                eid = "EV-CK-LGFL-01";
                break;
            case "CUSTOMER":
                eid = "EV-CK-LGFL-07";
                break;
            case "OTHER":
                eid = "EV-CK-LGFL-14";
                break;
            case "CLOSE":
                eid = "EV-CK-LGFL-13";
                break;
            case "BACK":
                eid = "EV-CK-LGFL-12";
                break;
            case "PRIVACYPOLICY":
                eid = "EV-CK-LGFL-10";
                break;
            case "USERPRIVACY":
                eid = "EV-CK-LGFL-09";
                break;
            case "CHECKBOXPRIVACY":
                eid = "EV-CK-LGFL-08";
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 10; it lists the login methods and navigation but no privacy components.
     */
    private static String getLoginOtEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "MOBILE":
                eid = "EV-CK-LGOT-06";
                break;
            case "WECHAT":
                eid = "EV-CK-LGOT-03";
                break;
            case "QQ":
                eid = "EV-CK-LGOT-04";
                break;
            case "ONE_KEY":
                eid = "EV-CK-LGOT-05";
                break;
            case "QUICK_REG":
                eid = "EV-CK-LGOT-02";
                break;
            case "CUSTOMER":
                eid = "EV-CK-LGOT-07";
                break;
            case "VISITOR":
                eid = "EV-CK-LGOT-01";
                break;
            case "BACK":
                eid = "EV-CK-LGOT-08";
                break;
            case "CLOSE":
                eid = "EV-CK-LGOT-09";
                break;
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 11, which lists only BACK and CLOSE.
     */
    private static String getLoginCdEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "BACK":
                eid = "EV-CK-LGCD-03";
                break;
            case "CLOSE":
                eid = "EV-CK-LGCD-04";
                break;
            default:
                break;
        }
        return eid;
    }

    /**
     * Mapper for module 12, covering the privacy and navigation components.
     */
    private static String getRegisterPwEventId(String clickCompId) {
        String eid = "";
        switch (clickCompId) {
            case "CHECKBOXPRIVACY":
                eid = "EV-CK-RGPW-04";
                break;
            case "PRIVACYPOLICY":
                eid = "EV-CK-RGPW-06";
                break;
            case "USERPRIVACY":
                eid = "EV-CK-RGPW-05";
                break;
            case "BACK":
                eid = "EV-CK-RGPW-07";
                break;
            case "CLOSE":
                eid = "EV-CK-RGPW-08";
                break;
            default:
                break;
        }
        return eid;
    }


}
