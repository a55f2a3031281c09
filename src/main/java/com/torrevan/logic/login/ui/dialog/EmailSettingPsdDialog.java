/*
 * Lets a user set a password for an email account by typing it into two fields that must match,
 * then swaps the form for a success panel. The constructor stores the email and picks the layout.
 * initView looks up the views and gives one click listener to the clickable ones. onClick works
 * out which action to take by comparing the clicked view with the stored fields. Each password
 * field has its own visibility flag, which is flipped on tap and applied by setPasswordVisible.
 * When the two passwords match, hideInputViews and the success layout switch the screen, and the
 * confirm button's label changes.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GameConfig;

public class EmailSettingPsdDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private ImageView closeImage;
    private ImageView logoImage;
    private TextView tipsText;

    private LinearLayout passwordLayout;
    private EditText passwordInput;
    private ImageView passwordVisibleToggle;
    /**
     * Starts true, so the first tap flips it to false and setPasswordVisible masks the field and
     * shows the invisible icon.
     */
    private boolean passwordVisible = true;

    private LinearLayout confirmPasswordLayout;
    private EditText confirmPasswordInput;
    private ImageView confirmVisibleToggle;
    private boolean confirmVisible = true;
    private Button confirmButton;

    private LinearLayout successLayout;
    private ImageView successImage;
    private TextView successText;

    private String email;


    @Override
    public void initView() {
        // All lookups sit in one try block. If any lookup throws, the rest are skipped, their
        // fields stay null, and the error is only logged.
        try {
            closeImage = findViewId("login_close_image");
            closeImage.setOnClickListener(this);
            logoImage = findViewId("login_logo_img");
            if (!GameConfig.showLogo) {
                logoImage.setVisibility(View.GONE);
            }
            tipsText = findViewId("email_setting_psd_tips");
            // The tips text is replaced only when the email is non-empty. The resource string is
            // used as a format pattern, with the email as its single argument.
            if (!TextUtils.isEmpty(email)) {
                tipsText.setText(String.format(activity.getResources().getString(findStringId("login_input_email_psd_tips")), email));
            }

            passwordLayout = findViewId("email_setting_psd_ll");
            confirmPasswordLayout = findViewId("email_setting_confirm_psd_ll");

            passwordInput = findViewId("email_setting_psd");
            confirmPasswordInput = findViewId("email_setting_confirm_psd");

            passwordVisibleToggle = findViewId("email_setting_psd_visible");
            passwordVisibleToggle.setOnClickListener(this);
            confirmVisibleToggle = findViewId("email_setting_psd_confirm_visible");
            confirmVisibleToggle.setOnClickListener(this);

            successLayout = findViewId("email_setting_success_ll");
            successImage = findViewId("email_setting_success_iv");
            successText = findViewId("email_setting_success_tv");
            confirmButton = findViewId("email_setting_success_confirm");
            confirmButton.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.d(e);
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    public EmailSettingPsdDialog(Activity activity, String email) {
        super(activity, "LoginEmailSettingPsdDialog");
        this.activity = activity;
        this.email = email;
        setLayoutByName("edf_login_email_setting_psd", "edf_login_email_setting_psd");
    }

    @Override
    public void onClick(View v) {
        // Asks DialogManager to finish all its dialogs, not just this one.
        if (v == closeImage) {
            DialogManager.getInstance().finishAllDialog();
        }
        if (v == passwordVisibleToggle) {
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible, passwordInput, passwordVisibleToggle);
        }
        if (v == confirmVisibleToggle) {
            confirmVisible = !confirmVisible;
            setPasswordVisible(confirmVisible, confirmPasswordInput, confirmVisibleToggle);
        }
        if (v == confirmButton) {
            // Both values are trimmed, so " abc " and "abc" count as equal, and a field holding
            // only spaces counts as empty.
            String password = passwordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                toast(activity.getString(findStringId("login_password_not_null_tips")));
                return;
            }
            // The comparison is exact and case-sensitive. This method does not store or send the
            // password anywhere.
            if (password.equals(confirmPassword)) {
                hideInputViews();
                successLayout.setVisibility(View.VISIBLE);
                confirmButton.setText(activity.getString(findStringId("login_login_game")));
            } else {
                toast(activity.getString(findStringId("login_password_not_equal_tips")));
            }

        }
    }

    /**
     * When visible is true, HideReturnsTransformationMethod shows the plain characters. When it is
     * false, PasswordTransformationMethod masks them. The icon is swapped to match either way.
     */
    private void setPasswordVisible(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(findDrawableId("login_password_visible"));
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(findDrawableId("login_password_invisible"));
        }
    }

    /**
     * Hides the tips text and both input rows; the caller shows successLayout separately.
     */
    private void hideInputViews() {
        tipsText.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        confirmPasswordLayout.setVisibility(View.GONE);
    }
}
