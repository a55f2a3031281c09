/*
 * Validates login and phone input. Each check method returns IS_OK on success, or else an error
 * text looked up by string resource name. Callers compare the result with IS_OK to decide whether
 * to show it. isMobileNO is a boolean check that tolerates spaces and a +86 prefix.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 输入框规则校验
 */
public class InputCheckerUtils {

    /**
     * Success marker; compare with equals, since every failure returns some other string.
     */
    public static String IS_OK = "OK";

    /**
     * 账号校验规则:
     * 可输入6到20个   数字 + 字母组合
     * 注: 首位必须是英文字母
     */
    public static String checkUsername(String username, Context context) {
        if (TextUtils.isEmpty(username)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_username_empty_error"));
        }
        // A letter followed by 5 to 19 letters or digits, giving 6 to 20 characters in all. For
        // example, a12345 passes, while 1abcde (digit first) and abc12 (too short) fail.
        if (!username.matches("^[A-Za-z][0-9A-Za-z]{5,19}$")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_account_wrong_tips"));
        } else {
            return IS_OK;
        }
    }

    /**
     * 密码校验规则:6-20位
     */
    public static String checkPassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_password_empty_error"));
        }
        // Any 6 to 20 characters except line breaks. For example, 21 characters fail.
        if (!password.matches("^.{6,20}$")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_password_wrong_tips"));
        } else {
            return IS_OK;
        }
    }

    /**
     * 手机号校验规则:
     * 只能输入数字0-9
     */
    public static String checkPhoneNumber(String phoneNumber, Context context) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_null"));
        }
        // Digits only, with no length limit, so "12" passes and "12 34" fails because of the
        // space.
        if (!phoneNumber.matches("[0-9]*")) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_error"));
        } else {
            return IS_OK;
        }
    }

    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("[0-9]*");
        // Spaces are removed first, then "+86" is removed when the trimmed text starts with it.
        // For example, "+86 123 45" becomes "12345" and matches. An empty result also matches,
        // because * allows zero digits. mobiles must not be null.
        Matcher m = p.matcher(mobiles.replace(" ", "").startsWith("+86") ? mobiles.replace(" ", "").replace("+86", "") : mobiles.replace(" ", ""));
        return m.matches();
    }

    /**
     * 验证码校验规则:不能为空
     */
    public static String checkVerifyCode(String verifyCode, Context context) {
        if (TextUtils.isEmpty(verifyCode)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_vcode_null"));
        } else {
            return IS_OK;
        }
    }
}
