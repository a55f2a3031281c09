/*
 * A singleton that keeps a stack of login page types and shows the page for the top type inside
 * the LoginContainerActivity given to setContainerActivity. showLoginType pushes a type, replaces
 * the current view with one from createViewForType, and has LoginTypeBar hide the button for the
 * new mainLoginType; goBack and goBackWithData pop and rebuild the page below. createViewForType
 * also writes GameConfig.mainLoginType and sets the container's close, back, fast-login, privacy
 * and bottom-button visibility for each type. The stack is static and lasts across container
 * activities until finishLogin clears it.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.login.ui.dialog.CenterDialog;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.ScreenUtils;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewNavigator {
    /**
     * Top element is the page now shown; depth above one means a back step is possible.
     */
    private static Stack<Integer> loginTypeStack = new Stack<>();
    private boolean isTransitioning = false;

    private LoginViewNavigator() {
        loginTypeStack.clear();
    }

    public static LoginViewNavigator getInstance() {
        return LoginViewNavigatorHolder.INSTANCE;
    }

    /**
     * Does nothing unless the current page is a QuickRegView.
     */
    public void refreshQuickRegView(){
        if(mCurrentView instanceof QuickRegView){
            ((QuickRegView) mCurrentView).refresh();
        }
    }

    private static class LoginViewNavigatorHolder {
        static LoginViewNavigator INSTANCE = new LoginViewNavigator();
    }

    /**
     * Most page-building methods and openWebUrl and showPrompt use this without a null check, so
     * setContainerActivity must run before them.
     */
    private LoginContainerActivity mActivity;

    public void setContainerActivity(LoginContainerActivity activity) {
        this.mActivity = activity;
    }

    public LoginContainerActivity getContainerActivity() {
        return mActivity;
    }

    private WebCommonActivity webCommonActivity;

    public void setWebActivity(WebCommonActivity activity) {
        this.webCommonActivity = activity;
    }

    public WebCommonActivity getWebActivity() {
        return webCommonActivity;
    }

    private View mCurrentView;

    /**
     * The push comes first because it also removes the previous view when the stack was not empty;
     * the bar buttons are updated last because building the view may change mainLoginType.
     */
    public void showLoginType(int loginType, JSONObject jsonData) throws
            JSONException {
        pushLoginType(loginType);
        addViewToContainer(loginType, jsonData);
        LogUtils.d("LoginContainerActivity -------------addView--json:" + jsonData + "--loginType:" + loginType);
        LoginTypeBar.getInstance().setButtonVisibility(true);

    }

    /**
     * Needs mActivity to be set. Building the view also sets the container's close, back, privacy,
     * fast-login and bottom-button visibility.
     */
    private void addViewToContainer(int loginType, JSONObject jsonData) throws JSONException {
        mCurrentView = createViewForType(loginType, jsonData);
        mActivity.getContainerLayout()
                .addView(mCurrentView,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The reference is kept after removal, so mCurrentView still points at the removed view until
     * the next build.
     */
    public void removeCurrentView() {
        if (mCurrentView == null) return;
        if (mActivity != null) mActivity.getContainerLayout().removeView(mCurrentView);
    }

    public void resetTransitioning() {
        isTransitioning = false;
    }

    private View createAliLoginView(JSONObject jsonData) {
        return new AliLoginView(mActivity, jsonData);
    }

    private View createRegisterView(JSONObject jsonData) {
        return new RegisterView(mActivity, jsonData);
    }

    private View createPhoneNumberView(JSONObject jsonData) {
        return new PhoneNumberView(mActivity, jsonData);
    }
    private View createCheckCodeView(JSONObject jsonData) {
        return new CheckCodeView(mActivity, jsonData);
    }

    private View createPassWordView(JSONObject jsonData) {
        return new PassWordView(mActivity, jsonData);
    }

    QuickRegView createQuickRegView(JSONObject jsonData) throws
            JSONException {
        return new QuickRegView(mActivity, jsonData);
    }

    private View createHistoryView(JSONObject jsonData) {
        return new HistoryView(mActivity, jsonData);
    }

    /**
     * The dialog shows itself from its constructor, so creating it is the whole action.
     */
    void showTouristTipsDialog(Activity activity, JSONObject jsonData) {
        new TouristTipsDialog(activity, jsonData);
    }

    /**
     * The handler starts the login from its constructor; nothing keeps the object.
     */
    void startThirdPartyLogin(Activity activity, String platform, JSONObject jsonData) {
        new ThirdPartyLoginHandler(activity, platform, jsonData);
    }

    private View createOtherView(JSONObject jsonData) {
        return new OtherView(mActivity, jsonData);
    }
    /**
     * Back and close are hidden before building, and createViewForType then leaves them as they
     * are for type 13.
     */
    private View createCommonStateView(JSONObject jsonData) {
        mActivity.setBackButtonVisibility(View.GONE);
        mActivity.setCloseButtonVisibility(View.GONE);
        return new CommonStateView(mActivity, jsonData);
    }
    /**
     * The close-button rule reads mainLoginType before the switch below overwrites it: no user
     * token hides close; "BINDPHONE" with mustBindMobile hides close and shows back; otherwise
     * close is shown. Case 2 then hides close again.
     */
    public View createViewForType(int loginType, JSONObject jsonData) throws
            JSONException {
        if(TextUtils.isEmpty(GameConfig.userToken)) {
            mActivity.setCloseButtonVisibility(View.GONE);
        }else if(GameConfig.mainLoginType == "BINDPHONE" && GameConfig.mustBindMobile) {
            mActivity.setCloseButtonVisibility(View.GONE);
            mActivity.setBackButtonVisibility(View.VISIBLE);
        }else {
            mActivity.setCloseButtonVisibility(View.VISIBLE);
        }
        View view;
        int privacy;
        // The bottom button defaults to INVISIBLE, which keeps its space, and fast login defaults
        // to GONE. Every case must assign privacy.
        int button = View.INVISIBLE;
        int fastLogin = View.GONE;
        // Worked example: type 1 with null or empty data gives fast login, privacy and bottom
        // button all VISIBLE; with non-empty data fast login stays GONE. Type 9 leaves the bottom
        // button INVISIBLE. Types not listed, such as 3 or -1, get the phone number page without
        // touching mainLoginType.
        switch (loginType) {
            case 1:
                // Type 1 only records "MOBILE" for a user who has no token yet.
                if(TextUtils.isEmpty(GameConfig.userToken))
                    GameConfig.mainLoginType = "MOBILE";

                if(jsonData == null || jsonData.length() <= 0)
                    fastLogin = View.VISIBLE;
                view = createPhoneNumberView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
            case 2:
                GameConfig.mainLoginType = "CUSTOMER";
                view = createPassWordView(jsonData);
                mActivity.setCloseButtonVisibility(View.GONE);
                privacy = View.VISIBLE;
                fastLogin = View.VISIBLE;
                button = View.VISIBLE;
                break;
            case 4:
                GameConfig.mainLoginType = "HISTORY";
                view = createHistoryView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
            case 9:
                if(AKeyLoginView.getInstance().isInitSuccess())
                     GameConfig.mainLoginType = "ONE_KEY";
                view = createAliLoginView(jsonData);
                privacy = View.VISIBLE;
                fastLogin = View.VISIBLE;
                break;
            case 10:
                GameConfig.mainLoginType = "OTHER";
                view = createOtherView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
            case 11:
                GameConfig.mainLoginType = "BINDPHONE";
                view = createCheckCodeView(jsonData);
                button = View.VISIBLE;
                privacy = View.GONE;
                break;
            case 12:
                GameConfig.mainLoginType = "REGISTER";
                view = createRegisterView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
            case 13:
                view = createCommonStateView(jsonData);
                button = View.VISIBLE;
                privacy = View.GONE;
                break;
            case 15:
                GameConfig.mainLoginType = "QUICK_REG";
                view = createQuickRegView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
            default:
                if(jsonData == null || jsonData.length() <= 0)
                    fastLogin = View.VISIBLE;
                view = createPhoneNumberView(jsonData);
                privacy = View.VISIBLE;
                button = View.VISIBLE;
                break;
        }
        mActivity.setFastLoginVisibility(fastLogin);
        mActivity.setPrivacyVisibility(privacy);
        mActivity.setBottomButtonVisibility(button);
        mActivity.updateTitleText();
        // Page building reports with false, while clicks and back steps report with true.
        LoginHelper.resolveUiCode(mActivity, loginType, System.currentTimeMillis(),false);

        return view;
    }


    /**
     * The first push hides back and keeps any existing view; later pushes remove the current view
     * and show back once depth exceeds one.
     */
    private void pushLoginType(int loginType) {
        if (loginTypeStack.isEmpty()) {
            if (mActivity != null) mActivity.setBackButtonVisibility(View.GONE);
        } else {
            removeCurrentView();
        }
        loginTypeStack.push(loginType);
        int stackSize = loginTypeStack.size();
        if (stackSize > 1) {
            if (mActivity != null) mActivity.setBackButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes the container and all tracked activities, reports the top type, then clears the
     * stack so the next showLoginType starts again at depth one with back hidden.
     */
    public void finishLogin() {
        LogUtils.i("EDF_SDK", "POST mActivity finish：" + mActivity + " thread name:" + Thread.currentThread().getName());
        if (null != mActivity) {
            mActivity.finish();
        }
        ScreenUtils.finishAllActivities();
        if (loginTypeStack == null) {
            return;
        }
        if (loginTypeStack.isEmpty()) return;
        Log.e("EDF", "loginStackClearSize==" + loginTypeStack.size());
        LoginHelper.resolveUiCode(mActivity,  loginTypeStack.peek(),System.currentTimeMillis(), true);
        loginTypeStack.clear();
        getInstance().resetTransitioning();
    }

    /**
     * Pops the top type after reporting it, then rebuilds the new top with no data through
     * addViewToContainer, so depth is not pushed back up. Example: stack [1, 10, 2] pops 2 and
     * rebuilds 10 with back still shown; the next call pops 10, hides back and rebuilds 1. An
     * empty stack finishes the activity; popping the last entry hides back and returns with the
     * old view still in place.
     */
    public void goBack() throws
            JSONException {
        Log.e("EDF_", " loginStack : " + loginTypeStack);
        if (loginTypeStack == null || mActivity == null) {
            return;
        }
        if (loginTypeStack.isEmpty()) {
            mActivity.finish();
            return;
        }
        int loginType = loginTypeStack.peek();
        Log.e("EDF_", " backStack type before: " + loginType);
        LoginHelper.resolveUiCode(mActivity, loginType, System.currentTimeMillis(),true);
        loginTypeStack.pop();
        Log.e("EDF_", " backStack type after: " + loginTypeStack.size());
        if (loginTypeStack.isEmpty()) {
            mActivity.setBackButtonVisibility(View.GONE);
        }
        if (loginTypeStack.size() == 1) {
            mActivity.setBackButtonVisibility(View.GONE);
            // createViewForType sets fast-login visibility again for the rebuilt type.
            mActivity.setFastLoginVisibility(View.VISIBLE);
        }
        if (loginTypeStack.isEmpty()) return;
        loginType = loginTypeStack.peek();
        Log.e("EDF", " backStack type : " + loginType);
        removeCurrentView();
        addViewToContainer(loginType, null);
    }

    /**
     * Works like goBack but rebuilds the page below with the given JSON text. The text is parsed
     * only after the pop and view removal, so a JSONException leaves the stack popped and the
     * container without a page view.
     */
    public void goBackWithData(String jsonData) throws
            JSONException {
        if (loginTypeStack == null || mActivity == null) {
            return;
        }
        if (loginTypeStack.isEmpty()) {
            mActivity.finish();
            return;
        }

        int loginType = loginTypeStack.peek();
        Log.e("EDF", " backStack type before: " + loginType);
        LoginHelper.resolveUiCode(mActivity, loginType, System.currentTimeMillis(),true);
        loginTypeStack.pop();
        Log.e("EDF", " backStack type after: " + loginTypeStack.size());
        if (loginTypeStack.isEmpty()) {
            mActivity.setBackButtonVisibility(View.GONE);
        }
        if (loginTypeStack.size() == 1) {
            mActivity.setBackButtonVisibility(View.GONE);
            mActivity.setFastLoginVisibility(View.VISIBLE);
        }
        if (loginTypeStack.isEmpty()) return;
        loginType = loginTypeStack.peek();
        Log.e("EDF", " backStack type : " + loginType);
        removeCurrentView();

        addViewToContainer(loginType, new JSONObject(jsonData));
    }

    /**
     * With no container the terms count as accepted, so clicks from outside a container go ahead.
     */
    public boolean isUserTermsChecked() {
        return mActivity == null ? true : mActivity.isUserTermsChecked();
    }

    public boolean hasPreviousLoginType() {
        return loginTypeStack.size() > 1;
    }

    /**
     * Falls back to 1, the phone number page, where peekLoginType falls back to -1.
     */
    public int getCurrentLoginType() {
        return loginTypeStack.isEmpty() ? 1 : loginTypeStack.peek();
    }

    public int peekLoginType() {
        return loginTypeStack.isEmpty() ? -1 : loginTypeStack.peek();
    }

    /**
     * Changes only the stack: no view is removed or rebuilt and the back button is not updated.
     */
    public void popLoginType() {
        if (!loginTypeStack.isEmpty()) {
            loginTypeStack.pop();
        }
    }

    /**
     * Pop then push keeps the stack depth unchanged and rebuilds the top page with no data in
     * place of the current page view. An empty stack opens type 1.
     */
    public void reloadCurrentLoginType() throws
            JSONException {
        int loginType = getCurrentLoginType();
        removeCurrentView();
        if (!loginTypeStack.isEmpty()) loginTypeStack.pop();
        showLoginType(loginType, null);
    }

    /**
     * The URL goes to WebCommonActivity as the "loadUrl" extra.
     */
    public void openWebUrl(String websiteUrl) {
        Intent intent = new Intent(mActivity, WebCommonActivity.class);
        intent.putExtra("loadUrl", websiteUrl);
        mActivity.startActivity(intent);
    }

    public void showPrompt(String message) {
        CenterDialog promptDialog = new CenterDialog(mActivity);
        promptDialog.loadUrl(message, 1);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The type is reported and
     * passed as the "loginType" extra; mActivity may still be null when reported.
     */
    public void launchLoginContainer(Context context, int initialLoginType) {
        LoginHelper.resolveUiCode(mActivity, initialLoginType, System.currentTimeMillis(),false);
        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", initialLoginType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
