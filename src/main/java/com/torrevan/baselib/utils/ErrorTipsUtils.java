/*
 * Shows msg as a toast, or the no_tips_desc_error string when msg is null or empty; code and
 * errcode do not affect what is shown.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

public class ErrorTipsUtils {
    /**
     * 统一错误信息提示
     */
    public static void showErrorTips(Context context, String code, int errcode, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = GetResUtils.getString(context, "no_tips_desc_error");
        }
        ToastUtils.show(context, msg);
    }
}
