/*
 * A childless LinearLayout that acts as the host for the one-key login page. Its constructor takes
 * the shared AKeyLoginView and resets that view's init flag. Attaching the view starts the token
 * request, and detaching it closes the auth page. The navigation callbacks that AKeyLoginView
 * makes map onto LoginViewNavigator's stack of login types.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AliLoginView extends LinearLayout {
    private Context context;
    private AKeyLoginView keyLoginView;

    public AliLoginView(Context context, JSONObject params) {
        super(context);
        this.context = context;
        keyLoginView = AKeyLoginView.getInstance();
        keyLoginView.resetInitSuccess();
    }

    public boolean isAkeyInitSuccess() {
        if (null != keyLoginView) {
            return keyLoginView.isInitSuccess();
        }
        return false;
    }

    //闪验才会回到其他登录页面
    public void backToOthers() throws JSONException {
        // Pops the current entry, then reshows the one below it. For example, a stack of [2,
        // current] becomes [2], the peek returns 2, 2 is popped as well, and showLoginType(2,
        // null) runs. A peek of -1 stops without showing anything.
        LoginViewNavigator.getInstance().popLoginType();
        int lastType = LoginViewNavigator.getInstance().peekLoginType();
        if (lastType == -1) return;
        LoginViewNavigator.getInstance().popLoginType();
        LoginViewNavigator.getInstance().showLoginType(lastType,null);
    }

    public void exitAKeyLogin() {
        LoginViewNavigator.getInstance().finishLogin();
    }

    public void initFailed() throws JSONException {
        dispatchLoginStep(1, null);
    }

    public void dispatchLoginStep(int loginType, JSONObject params) throws JSONException {
        LoginViewNavigator.getInstance().showLoginType(loginType, params);
    }

    public boolean canBackToOthers() {
        return LoginViewNavigator.getInstance().hasPreviousLoginType();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("EDF", "onAttachedToWindow");
        // Without a context no token is requested.
        if (this.context == null) return;
        try {
            keyLoginView.showAKeyLogin(context, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("EDF", "onDetachedFromWindow");
        keyLoginView.quiteAkeyLoginPage();
    }
}
