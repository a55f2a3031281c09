/*
 * Connects the QuickSDK user interface to SdkApiManager. Login and logout go to the manager, and a
 * successful login becomes a UserInfo that Connect.login receives with the QuickSDK login
 * notifier. Role data from setGameRoleInfo or submitGameRoleInfo is copied into a UserExtraData
 * and sent through submitExtraData. setGameRoleInfo also gives the role to ShakeDetector and
 * starts it. The failure and cancel helpers call whichever QuickSDK notifier is set and do nothing
 * when it is null. A single shared instance keeps the user, the role and the last levels between
 * calls.
 */
package com.quicksdk.apiadapter.cmgesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.shake.ShakeDetector;

public class UserAdapter implements IUserAdapter {
	/**
	 * Set from each successful login result, so it stays 0 until the first login succeeds.
	 */
	private long userId;
	/**
	 * Null until loginSuccessed or switchAccountSuccessed builds it, and reset to null by
	 * logoutSuccessed. getUserInfo returns it as is.
	 */
	private UserInfo userInfo = null;
	/**
	 * Copied from ActivityAdapter.tag when the instance is built, so this class logs under the
	 * same tag.
	 */
	private String tag = ActivityAdapter.tag;
	/**
	 * The role last passed to setGameRoleInfo, which getGameRoleInfo returns.
	 */
	private GameRoleInfo roleInfo;
	private boolean newProductUser;

	@Override
	public void login(Activity activity) {
		Log.d(tag,"login");
		try {
			SdkApiManager.getInstance().doLogin(activity, new IGameCallBack<LoginResult>() {

				@Override
				public void onSuccess(LoginResult loginResult) {
					// The UID is the decimal text of userId, and the token joins timestamp and
					// sign with "&". For example, timestamp 123 and sign "ab" give "123&ab".
					userId = loginResult.getUserId();
					long timestamp = loginResult.getTimestamp();
					String sign = loginResult.getSign();
					newProductUser = loginResult.isNewProductUser();
					loginSuccessed(activity,""+userId,timestamp+"&"+sign);
				}

				@Override
				public void onFailure(int code, String msg) {
					Log.d(tag, "登录失败,Code=" + code + " Msg=" + msg);
					// The error code is only logged; the notifier receives just the message.
					loginFailed(msg);
				}
			});
		}catch (Exception e){
			// Only exceptions thrown while doLogin is being called reach this catch. They are
			// reported under LOGIN and then passed to the Throwable overload of loginFailed.
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(tag,"logout");
		try {
			// A successful logout is not signalled here; only a thrown exception leads to
			// logoutFailed.
			SdkApiManager.getInstance().doLogout(activity);
		}catch (Exception e){
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * These keep the levels from the previous setGameRoleInfo call so that a change can be
	 * detected. Both are null before the first call, so the first call that is not a role creation
	 * reports type 2.
	 */
	private String lastGameRoleLevel;
	private String lastGameVipLevel;
	
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,boolean isCreateRole) {
		Log.d(tag,"setGameRoleInfo");
		roleInfo = gameRoleInfo;
		ShakeDetector.getInstance().setRoleInfo(gameRoleInfo);
		ShakeDetector.getInstance().start(activity);
		// CheckGameRoleInfo has to receive the role before its getters are read below.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
		String gameRoleLevel = CheckGameRoleInfo.getGameRoleLevel();
		String gameVipLevel = CheckGameRoleInfo.getVipLevel();
		UserExtraData userExtraData = new UserExtraData();

		// The type is 1 when a role is created and 2 otherwise, or 3 if the role level changed, or
		// 5 if the VIP level changed. The VIP check runs last, so it wins when both changed:
		// previous "10"/"1" and new "11"/"2" give type 5.
		userExtraData.setType(2);
		if(isCreateRole) {
			userExtraData.setType(1);
		}else {
		if(!TextUtils.isEmpty(lastGameRoleLevel)&&!lastGameRoleLevel.equals(CheckGameRoleInfo.getGameRoleLevel())){
			userExtraData.setType(3);
		}
		if(!TextUtils.isEmpty(lastGameVipLevel)&&!lastGameVipLevel.equals(CheckGameRoleInfo.getVipLevel())){
			userExtraData.setType(5);
		}
		}
		
		
		// These are stored after the comparison, so the next call compares against this one. A
		// role-creation call updates them too.
		lastGameRoleLevel = gameRoleLevel;
		lastGameVipLevel = gameVipLevel;
		userExtraData.setPower(gameRoleInfo.getGameRolePower());
		userExtraData.setRoleId(CheckGameRoleInfo.getGameRoleID());
		try {
			// A level that does not parse, such as "Lv12" or null, becomes 0, while roleLevel
			// below keeps the original text. "12" gives 12.
			userExtraData.setLevel(Integer.parseInt(gameRoleLevel));
		}catch (Exception e){
			userExtraData.setLevel(0);
		}
		userExtraData.setRoleLevel(gameRoleLevel);

		userExtraData.setRoleName(CheckGameRoleInfo.getGameRoleName());
		userExtraData.setServerId(CheckGameRoleInfo.getServerID());
		userExtraData.setServerName(CheckGameRoleInfo.getServerName());
		userExtraData.setVip(gameVipLevel);

		SdkApiManager.getInstance().submitExtraData(activity, userExtraData);
	}

	@Override
	public void submitGameRoleInfo(Activity activity, UserExtraInfo userExtraInfo) {
		// Copies every field across without change, the type included, and fills roleLevel with
		// the text of the numeric level, so 12 becomes "12". It does not update lastGameRoleLevel
		// or lastGameVipLevel, so it has no effect on change detection in setGameRoleInfo.
		UserExtraData userExtraData = new UserExtraData();
		userExtraData.setServerId(userExtraInfo.getServerId());
		userExtraData.setServerName(userExtraInfo.getServerName());
		userExtraData.setRoleId(userExtraInfo.getRoleId());
		userExtraData.setRoleSum(userExtraInfo.getRoleSum());
		userExtraData.setRoleLevel(String.valueOf(userExtraInfo.getLevel()));
		userExtraData.setRoleName(userExtraInfo.getRoleName());
		userExtraData.setVip(userExtraInfo.getVip());
		userExtraData.setPower(userExtraInfo.getPower());
		userExtraData.setType(userExtraInfo.getType());
		userExtraData.setLevel(userExtraInfo.getLevel());
		userExtraData.setLevelType(userExtraInfo.getLevelType());
		userExtraData.setLevelTypeId(userExtraInfo.getLevelTypeId());
		userExtraData.setLevelVale(userExtraInfo.getLevelVale());
		userExtraData.setProfessionID(userExtraInfo.getProfessionID());
		userExtraData.setProfessionName(userExtraInfo.getProfessionName());
		userExtraData.setPartyID(userExtraInfo.getPartyID());
		userExtraData.setPartyName(userExtraInfo.getPartyName());
		userExtraData.setPartyMasterID(userExtraInfo.getPartyMasterID());
		userExtraData.setPartyMasterName(userExtraInfo.getPartyMasterName());
		userExtraData.setRoleReincarnation(userExtraInfo.getRoleReincarnation());
		userExtraData.setSectionType(userExtraInfo.getSectionType());
		userExtraData.setMainSectionNo(userExtraInfo.getMainSectionNo());
		userExtraData.setSectionValue(userExtraInfo.getSectionValue());
		userExtraData.setSectionName(userExtraInfo.getSectionName());
		userExtraData.setSectionId(userExtraInfo.getSectionId());
		userExtraData.setSectionSum(userExtraInfo.getSectionSum());
		userExtraData.setQuestType(userExtraInfo.getQuestType());
		userExtraData.setQuestValue(userExtraInfo.getQuestValue());
		userExtraData.setQuestId(userExtraInfo.getQuestId());
		userExtraData.setQuestName(userExtraInfo.getQuestName());
		userExtraData.setShopId(userExtraInfo.getShopId());
		userExtraData.setValue(userExtraInfo.getValue());
		userExtraData.setTokenType(userExtraInfo.getTokenType());
		userExtraData.setTokenId(userExtraInfo.getTokenId());
		userExtraData.setResourceName(userExtraInfo.getResourceName());
		userExtraData.setResourceValue(userExtraInfo.getResourceValue());
		userExtraData.setResourceNum(userExtraInfo.getResourceNum());
		userExtraData.setResourceType(userExtraInfo.getResourceType());
		userExtraData.setResourceSource(userExtraInfo.getResourceSource());
		userExtraData.setCompeteType(userExtraInfo.getCompeteType());
		userExtraData.setIsSuccess(userExtraInfo.getIsSuccess());
		userExtraData.setScore(userExtraInfo.getScore());
		userExtraData.setAchievementType(userExtraInfo.getAchievementType());
		userExtraData.setAchievementSum(userExtraInfo.getAchievementSum());
		userExtraData.setAchievementId(userExtraInfo.getAchievementId());
		userExtraData.setFriendSum(userExtraInfo.getFriendSum());
		userExtraData.setUnionId(userExtraInfo.getUnionId());
		userExtraData.setLotteryTime(userExtraInfo.getLotteryTime());
		userExtraData.setLotterySum(userExtraInfo.getLotterySum());
		userExtraData.setGroundId(userExtraInfo.getGroundId());
		System.out.println("----------submitGameRoleInfo---------------Level："+userExtraData.getLevel()+"-----roleLevel:"+userExtraData.getRoleLevel());
		SdkApiManager.getInstance().submitExtraData(activity, userExtraData);
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		// Returns null before any login and after logoutSuccessed.
		return this.userInfo;
	}

	public GameRoleInfo getGameRoleInfo() {
		return roleInfo;
	}

	/**
	 * 登录成功,提供渠道用户信息.
	 * @param activity 
	 * 
	 * @param uid
	 * @param token
	 */
	public void loginSuccessed(Activity activity ,String uid, String token) {
		Log.d(tag, "login successed");
		// Each success replaces the previous UserInfo. Connect.login gets the login notifier, so
		// the game hears about the result from there.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * 登录失败
	 * @param ex
	 */
	public void loginFailed(Throwable ex) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// getMessage can be null and is passed on as null, while the String overload replaces
			// null with "".
			QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(),"");
		}
	}

	/**
	 * 登录失败
	 *
	 * @param content
	 */
	public void loginFailed(String content) {
		Log.e(tag, "login failed content："+content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed((content == null ? ""
					: content),"");
		}
	}

	/**
	 * 取消登录
	 */
	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * 切换账号成功.
	 * 
	 * @param uid
	 * @param token
	 */
	public void switchAccountSuccessed(Activity activity,String uid,
			String userName,String token) {
		Log.d(tag, "switchAccount successed");
		// Works like loginSuccessed but also sets the user name and reports to the switch-account
		// notifier.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	/**
	 * 切换账号失败.
	 * 
	 * @param content
	 */
	public void switchAccountFailed(String content) {
		Log.e(tag, "switchAccount failed content："+content);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK
					.getInstance()
					.getSwitchAccountNotifier()
					.onFailed((content == null ? "" : content),"");
		}
	}

	/**
	 * 取消切换账号.
	 */
	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * 登出成功,清除用户信息并通知游戏.
	 */
	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// Cleared before the notifier runs, so a listener that calls getUserInfo already sees
		// null.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 登出失败.
	 * @param ex
	 */
	public void logoutFailed(Throwable ex) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(ex.getMessage(),"");
		}
	}

	/**
	 * 登出失败.
	 * 
	 * @param content
	 */
	public void logoutFailed(String content) {
		Log.e(tag, "logout failed content："+content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed((content == null ? "" : content),"");
		}
	}

	/**
	 * The holder class is initialized on the first getInstance call, and the JVM runs class
	 * initialization once, so there is a single adapter.
	 */
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
     * 获取userId
     * @return
     */
	public Long getUserId(){return userId;}
}
