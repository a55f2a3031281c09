/*
 * Process-wide mutable static state for the plugin. It holds session values (activity, user,
 * token, server and agreement links), server switches and limits that
 * ParseTextUtils.parseRealNameConfig overwrites, endpoint paths, and status strings. Readers such
 * as CommonUtils.isInLimitTime and the JSBridge constructor read these fields at call time, so
 * they must be set first. reset clears the session, and resetAll also restores the switches and
 * limits.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;

import com.torrevan.baselib.log.DebugHelper;

/**
 * 说明：登录的配置
 */
public class Constant {
	/**
	 * Evaluated once, when the class is first loaded; later changes to the debug setting are not
	 * seen.
	 */
	public static final boolean ISDEBUG = DebugHelper.getInstance().isDebugOn();

	/**
	 * Cleared to null by reset.
	 */
	public static Activity CONTEXT;//SDK弹框的Context(不建议用)

	public static String USERID;//用户ID

	public static String REAL_NAME_ID;

	public static String REAL_NAME_STATE;

	public static String USER_TOKEN;//用户Token

	public static String SERVER_URL;//服务器链接

	public static String gameConventionUrl; //游戏行为模式规范

	public static String childRuleUrl; //服务规则

	public static String privacyAgreementUrl; //隐私政策

	public static String userAgreementUrl; //用户协议

	public static String userMobile; //手机号

	public static boolean isShowLogo;

	public static String AUTHURL;

	public static String APP_PACKAGE_NAME;

	public static final String TIME_REPORT = "mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=";
	public static final String TEST_TIME_REPORT = "fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=";

	/**
	 *  初始化接口
	 */
	public static final String INITURL = "/login/realName/query?";
	/**
	 *  防沉迷上报接口
	 */
	public static final String ANTISTATETURL = "/login/antiAddict/report?";

	/**
	 *  在线上报接口
	 */
	public static final String REPORTURL = "/login/user/online?";


	/**
	 * 服务器时间与本地时间差
	 */
	public static int DEVIATION = 60;

	/**
	 * 是否需要登录实名验证
	 */
	public static boolean NEEDLOGINAUTH = true;
	/**
	 * 是否需要充值实名验证
	 */
	public static boolean NEEDPAYAUTH = true;

	/**
	 * 是否需要游戏时长限制
	 */
	public static boolean GAMETIMELIMIT = true;
	/**
	 * 登录后是否重置游客的累计时长
	 */
	public static boolean RESTTOURISTLIMIT = true;
	/**
	 * 游客是否需要显示提示界面
	 */
	public static boolean TOURISTTIPSSHOW = true;
	/**
	 * 游客累计时长
	 */
	public static int UNAUTHLIMITTIME = 0;
	/**
	 * 未成年累计时长
	 */
	public static int NONAGELIMITTIME = 0;

	/**
	 * 与服务器对接间隔时间
	 */
	public static int REPORTINTERVAL = 0;

	/**
	 * 实名提示弹框间隔时间
	 */
	public static int AUTHTIPSTIME = 0;

	/**
	 * 正常用户的剩余在线时长
	 */
	public static int REMAIN_TIME = 0;


	/**
	 * 禁止时间段，格式： "22-08",22点到次日8点禁止
	 */
	public static String NONAGEPROHIBITTIME = null;

	/**
	 * 浮标显示间隔
	 */
	public static int FLOATINTERVAL = 0;

	/**
	 * 游戏时间限制方式
	 */
	public static int GAME_TIME_LIMIT_TYPE = 1;


	/**
	 * 用户防沉迷认证状态
	 */
	public static final String ADDICTION_NORMAL = "NORMAL";// 正常用户
	public static final String ADDICTION_NPPA_SUC = "NPPA_SUC";// 实名认证用户
	public static final String ADDICTION_NPPA_NOT = "NPPA_NOT";
	public static final String ADDICTION_THIRD_SUC = "THIRD_SUC";
	public static final String ADDICTION_THIRD_NOT = "THIRD_NOT";
	public static final String ADDICTION_MINOR_DAILY_LIMIT = "MINOR_DAILY_LIMIT";// 未成年充值超限
	public static final String ADDICTION_MINOR_GAME_TIME_LIMIT = "MINOR_GAME_TIME_LIMIT";// 未成年游戏时间超限
	public static final String ADDICTION_NO_AUTH_GAME_TIME_LIMIT = "NO_AUTH_GAME_TIME_LIMIT";// 未实名认证游戏时间超限

	/**
	 * Like the other endpoint paths, it ends with "?" so the query string can be appended
	 * directly.
	 */
	public static final String REALNAMETIPSURL = "/login/user/getTips?";
	public static final String TIMELIMITDETAILSDIALOG = "TimeLimitDetailsDialog";//游戏时间限制详情弹框
	public static final String TIMELIMITPAYTIPSDIALOG = "TimeLimitPayTipsDialog";//超过充值限额弹框


	/**
	 * Clears only the session Activity and the token, and puts DEVIATION back to its default.
	 * Configuration switches and limits keep their values.
	 */
	public static void reset() {
		CONTEXT = null;
		USER_TOKEN = null;
		DEVIATION = 60;
	}

	/**
	 * Puts every switch back to true, every numeric limit to 0, and the prohibited window to null,
	 * so isInLimitTime returns false afterwards. USERID, REAL_NAME_ID, REAL_NAME_STATE,
	 * SERVER_URL, the agreement links, userMobile, isShowLogo, REMAIN_TIME and
	 * GAME_TIME_LIMIT_TYPE keep their values.
	 */
	public static void resetAll() {
		reset();
		NEEDLOGINAUTH = true;
		NEEDPAYAUTH = true;
		GAMETIMELIMIT = true;
		RESTTOURISTLIMIT = true;
		TOURISTTIPSSHOW = true;
		UNAUTHLIMITTIME = 0;
		NONAGELIMITTIME = 0;
		REPORTINTERVAL = 0;
		AUTHTIPSTIME = 0;
		NONAGEPROHIBITTIME = null;
		FLOATINTERVAL = 0;
		AUTHURL = null;
		APP_PACKAGE_NAME = null;
	}
}
