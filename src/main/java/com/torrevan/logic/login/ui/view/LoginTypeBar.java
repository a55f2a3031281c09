/*
 * Builds rows of login-method buttons inside a LinearLayout and turns their clicks into page
 * changes through LoginViewNavigator. Each button is a TextView tagged with its type string:
 * LoginButtonSpec maps the tag to icon and text resource names, and one shared click listener maps
 * the tag to a numeric show type and passes it to performLogin. The singleton keeps the last
 * container, a useSdkAccount flag and a map from tag to button, which setButtonVisibility and
 * performLogin use to hide the button for GameConfig.mainLoginType. createLoginButton and the
 * listener read the stored container, so an add method must have stored a LinearLayout first.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.dialog.EmailRegisteredDialog;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.ScreenUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginTypeBar {
    /**
     * The last LinearLayout passed to an add method. Buttons are added to it, and its context is
     * used for new TextViews, for the terms toast and, when no container activity exists, as the
     * Activity that launches one. It is replaced only when the passed group is a LinearLayout.
     */
    private LinearLayout container;


    /**
     * Shared by every button; the button's tag string decides what a click does.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("EDF ", "TopView== "+ LoginViewNavigator.getInstance().getCurrentLoginType()+" LoginItemView tag  "+v.getTag());
            // An empty navigator stack reports type 1 here.
            int currentLoginType = LoginViewNavigator.getInstance().getCurrentLoginType();
            LoginHelper.reportClickEvent(v.getContext(),currentLoginType, (String) v.getTag());
            // Clicks pass true to resolveUiCode, while building a page passes false.
            LoginHelper.resolveUiCode(v.getContext(),  currentLoginType,System.currentTimeMillis(), true);
            // Tags that start an outside login never become mainLoginType, so it keeps naming the
            // current in-app page.
            if(!String.valueOf(v.getTag()).equals("WECHAT") && !String.valueOf(v.getTag()).equals("DOUYIN") && !String.valueOf(v.getTag()).equals("QQ")) {
                GameConfig.mainLoginType = String.valueOf(v.getTag());
            }
            // Unknown tags give -1, which does not pass the OTHER exception below and, if it does
            // pass the terms check, opens the default phone number page.
            int showType = resolveLoginType(v);
            // A page opens only when isUserTermsChecked() is true, when the tag maps to OTHER
            // (10), or when the current page is type 9. Otherwise only the terms tip is shown.
            if(LoginViewNavigator.getInstance().isUserTermsChecked() || 10 == showType || 9 == currentLoginType) {
                // With no container activity, a new one is launched from the bar's own context,
                // which must be an Activity for this cast.
                if (LoginViewNavigator.getInstance().getContainerActivity() == null) {
                    try {
                        performLogin((Activity) container.getContext(), true, showType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // useSdkAccount is set only through addLoginButtonsWithSdkAccount; then
                        // the outside logins start from the current foreground activity instead of
                        // the container.
                        if(useSdkAccount) {
                            performLogin(ScreenUtils.getCurrentActivity(), false, showType);
                        }
                        else {
                            performLogin(LoginViewNavigator.getInstance().getContainerActivity(), false, showType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after performLogin so the title matches the page just shown.
                    LoginViewNavigator.getInstance().getContainerActivity().updateTitleText();
                }
            }else{
                ToastUtils.show(container.getContext(), GetResUtils.getString(container.getContext(), "login_user_terms_tips"));
            }

        }
    };

    /**
     * Dispatches on the show type. 8 opens the visitor tips dialog, 7 starts QQ, 16 starts Douyin,
     * 6 starts WeChat, 15 requests a quick account and 3 opens the e-mail registration dialog. Any
     * other type opens a page: in a newly launched container when launchContainer is true, or inside the
     * existing container otherwise.
     */
    private void performLogin(Activity activity, boolean launchContainer, int showType) throws JSONException {
        Log.e("EDF_", "TopView== "+  LoginViewNavigator.getInstance().getCurrentLoginType()+" LoginItemView showType  "+showType + " isEmpty:"+launchContainer);
        // Type 8 is the only branch that skips a null activity; the other branches pass it on
        // unchecked.
        if(showType==8) {
            if (activity != null) {
                LoginViewNavigator.getInstance().showTouristTipsDialog(activity, null);
            }
        }else if(showType==7){
            // QQ and Douyin start from the login page, which receives their answers.
            LoginViewNavigator.getInstance().startThirdPartyLogin(activity, "QQ", null);
        }else if(showType==16){
            LoginViewNavigator.getInstance().startThirdPartyLogin(activity, "DOUYIN", null);
        }else if(showType==6){
            LoginViewNavigator.getInstance().startThirdPartyLogin(activity, "WECHAT", null);
        }else if(showType==15){
            LoginApiHelper.requestQuickAccount(activity);
        }else if(showType==3){
            new EmailRegisteredDialog(activity).show();
        }else {
            // For page types in an existing container the activity argument is not used: the
            // navigator builds the page in its own container activity.
            if(launchContainer){
                LoginViewNavigator.getInstance().launchLoginContainer(activity, showType);
            }else {
                LoginViewNavigator.getInstance().showLoginType(showType, null);
                // createViewForType may have just changed mainLoginType, for example type 10 sets
                // "OTHER", so the button for the page now shown is hidden.
                if(buttonViews.get(GameConfig.mainLoginType)!=null)
                    buttonViews.get(GameConfig.mainLoginType).setVisibility(View.GONE);
            }
        }
    }

    // Maps a button tag to the login view type it opens, -1 if none.
    private int resolveLoginType(View v) {
        // Example: "OTHER" gives 10 and "APPLE", which has no entry here, gives -1.
        int showType = -1;
        if ("VISITOR".equals(v.getTag())) {
            showType = 8;
        } else if ("QUICK_REG".equals(v.getTag())) {
            showType = 15;
        } else if ("WECHAT".equals(v.getTag())) {
            showType = 6;
        } else if ("QQ".equals(v.getTag())) {
            showType = 7;
        } else if ("EMAIL".equals(v.getTag())) {
            showType = 3;
        } else if ("ONE_KEY".equals(v.getTag())) {
            showType = 9;
        } else if ("OTHER".equals(v.getTag())) {
            showType = 10;
        } else if ("MOBILE".equals(v.getTag())) {
            showType = 1;
        } else if ("CUSTOMER".equals(v.getTag())) {
            showType = 2;
        }else if ("DOUYIN".equals(v.getTag())) {
            showType = 16;
        }
        return showType;
    }



    /**
     * Private so that only the holder creates the single instance.
     */
    private LoginTypeBar() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then.
     */
    private static class LoginTypeBarHolder {
        static LoginTypeBar INSTANCE = new LoginTypeBar();
    }
    /**
     * Reset to false by addLoginButtons and set by addLoginButtonsWithSdkAccount; the click
     * listener reads it to choose the starting activity.
     */
    private boolean useSdkAccount = false;
    public static LoginTypeBar getInstance() {
        return LoginTypeBarHolder.INSTANCE;
    }

    /**
     * Null or empty input returns before anything changes except the useSdkAccount reset.
     */
    public void addLoginButtons(ViewGroup container, String[] types) {
        useSdkAccount = false;
        if (container == null || types == null )
            return;
        if (types.length == 0){
            return;
        }
        if (container instanceof LinearLayout) {
            this.container = (LinearLayout) container;
        }
        // With three or more types, the first two are kept and the third becomes "OTHER" on a
        // copy, leaving the caller's array unchanged; for example {MOBILE, QQ, EMAIL, VISITOR}
        // becomes {MOBILE, QQ, OTHER}.
        if(types.length > 2){
            types = Arrays.copyOf(types, 3);
            types[2] = "OTHER";
        }
        // The type matching mainLoginType is skipped so the current page's method gets no button;
        // ONE_KEY also needs AKeyLoginView to have initialized.
        for (String type : types) {
            if (type.equals("ONE_KEY")) {
                if (AKeyLoginView.getInstance().isInitSuccess()){
                    if(type.equals(GameConfig.mainLoginType)){
                        continue;
                    }
                    TextView textView = createLoginButton(container.getContext(), type, AndroidSystemUtils.dp2px(container.getContext(),26), ICON_START);
                    this.container.addView(textView);
                }
            }else {
                if(type.equals(GameConfig.mainLoginType)){
                    continue;
                }
                TextView textView = createLoginButton(container.getContext(), type, AndroidSystemUtils.dp2px(container.getContext(),26), ICON_START);
                this.container.addView(textView);
            }
        }
    }


    /**
     * Same three-button cap as addLoginButtons, but ONE_KEY is always dropped and the
     * mainLoginType button is still created, leaving it to setButtonVisibility to hide.
     */
    public void addLoginButtonsWithSdkAccount(ViewGroup container, String[] types, boolean isSdk) {
        useSdkAccount = isSdk;
        if (container == null || types == null )
            return;
        if (types.length == 0){
            return;
        }
        if (container instanceof LinearLayout) {
            this.container = (LinearLayout) container;
        }
        if(types.length > 2){
            types = Arrays.copyOf(types, 3);
            types[2] = "OTHER";
        }

        for (String type : types) {
            if (type.equals("ONE_KEY")) {
                continue;
            }
            TextView textView = createLoginButton(container.getContext(), type, AndroidSystemUtils.dp2px(container.getContext(),26), ICON_START);
            this.container.addView(textView);
        }
    }



    /**
     * Puts the icon above the text and adds every type as given, with no cap, no skipping and no
     * change to useSdkAccount.
     */
    public void addTopIconButtons(ViewGroup container, String[] types) {
        if (container == null || types == null )
            return;
        if (types.length == 0){
            return;
        }
        if (container instanceof LinearLayout) {
            this.container = (LinearLayout) container;
        }
        for (String type : types) {
            TextView textView = createLoginButton(container.getContext(), type,AndroidSystemUtils.dp2px(container.getContext(),26), ICON_TOP);
            this.container.addView(textView);
        }
    }

    /**
     * The context argument supplies resources and sizes, while the TextView itself is built on the
     * stored container's context. Zero width with weight 1 makes every button in the row share the
     * width equally.
     */
    public TextView createLoginButton(Context context, String type, int iconSize,int iconType) {
        LoginButtonSpec spec = new LoginButtonSpec(type);
        TextView textView = new TextView(container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // The tag is the type string the click listener and resolveLoginType read.
        textView.setTag(type);
        textView.setLayoutParams(layoutParams);
        applyButtonIcon(context, iconSize, spec, textView, iconType);
        textView.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 8));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(13);
        textView.setText(GetResUtils.getStringId(context, spec.getTextName()));
        textView.setOnClickListener(clickListener);
        // A later button with the same tag replaces the earlier one in the map.
        if(buttonViews!=null)
            buttonViews.put(type, textView);
        return textView;
    }


    private static final int ICON_START = 1;
    private static final int ICON_TOP = 2;
    /**
     * Never cleared here, so entries build up across add calls; each tag keeps only its last
     * button.
     */
    private Map<String, TextView> buttonViews = new HashMap<>();

    /**
     * With true, the button for mainLoginType is hidden and every other button shown; with false,
     * all are shown. Visibility is set only when it differs from the current one.
     */
    public void setButtonVisibility(boolean isVisible){
        for(String key: buttonViews.keySet()){
            LogUtils.d("LoginContainerActivity Global.mainLoginType:" +  GameConfig.mainLoginType+ " isNoAllShow:" + isVisible);
            if(key.equals( GameConfig.mainLoginType)&&isVisible){
                if(buttonViews.get(key)!=null&& buttonViews.get(key).getVisibility()!=View.GONE)
                    buttonViews.get(key).setVisibility(View.GONE);
            }else {
                if(buttonViews.get(key)!=null&& buttonViews.get(key).getVisibility()!=View.VISIBLE)
                buttonViews.get(key).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the icon square bounds of iconSize pixels; if the drawable is null the button keeps
     * only its text and default gravity. Any iconType other than the two constants sets the bounds
     * but attaches nothing.
     */
    private void applyButtonIcon(Context context, int iconSize, LoginButtonSpec spec, TextView textView,int iconType) {
        Drawable drawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, spec.getIconName()));
        if (drawable == null) return;
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (ICON_START == iconType) {
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else if (ICON_TOP == iconType) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }



    /**
     * Maps a tag to drawable and string resource names; a tag with no match leaves both names
     * null.
     */
    private static class LoginButtonSpec {
        String tag;
        String iconName = null;
        String textName = null;

        LoginButtonSpec(String tag) {
            this.tag = tag;
            resolveNames();
        }

        String getIconName() {
            return iconName;
        }

        String getTextName() {
            return textName;
        }

        /**
         * Independent checks, so exactly one matches a known tag. "QUICK_REG" reuses the visitor
         * icon, and "APPLE" uses the same resources as "OTHER".
         */
        private void resolveNames() {
            if (tag.equals("VISITOR")) {
                this.iconName = "login_tourist";
                this.textName = "login_tourist";
            }
            if (tag.equals("QUICK_REG")) {
                this.iconName = "login_tourist";
                this.textName = "login_quick";
            }
            if (tag.equals("WECHAT")) {
                this.iconName = "login_wechat";
                this.textName = "login_wechat";
            }
            if (tag.equals("QQ")) {
                this.iconName = "login_qq";
                this.textName = "login_qq";
            }
            if (tag.equals("DOUYIN")) {
                this.iconName = "login_douyin";
                this.textName = "login_dou_yin";
            }
            if (tag.equals("CUSTOMER")) {
                this.iconName = "login_password";
                this.textName = "login_password_login";
            }
            if (tag.equals("MOBILE")) {
                this.iconName = "login_phone_number";
                this.textName = "login_mobile_login";
            }
            if (tag.equals("ONE_KEY")) {
                this.iconName = "login_onekey_phone";
                this.textName = "login_onekey_phone";
            }
            if (tag.equals("OTHER")) {
                this.iconName = "login_other";
                this.textName = "login_other_login";
            }
            if (tag.equals("EMAIL")) {
                this.iconName = "login_email";
                this.textName = "login_email";
            }
            if (tag.equals("APPLE")) {
                this.iconName = "login_other";
                this.textName = "login_other_login";
            }
        }
    }

}
