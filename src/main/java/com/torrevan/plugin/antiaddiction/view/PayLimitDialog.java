/*
 * Dialog showing a payment-limit message written in HTML, opened and closed through DialogManager
 * under a fixed dialog tag. initView makes links in the content tappable and wires the confirm
 * button to close the dialog. initData parses the text and swaps each link whose URL contains
 * minorRechargeLimitDesc for a click handler. That handler replaces the content with the
 * ChargeLimitTip text, and the processed text is then shown.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

/**
 * 未成年充值限额提示；文中的 https://minorRechargeLimitDesc 链接展开限额说明
 */
public class PayLimitDialog extends BaseDialog {
    private final String text;
    private final int limitType;
    private TextView content;

    public PayLimitDialog(Activity activity, String text, int limitType) {
        super(activity, Constant.TIMELIMITPAYTIPSDIALOG);
        this.text = text;
        this.limitType = limitType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutByName("edf_pay_limit_dialog", "edf_pay_limit_dialog");
    }

    @Override
    public void initView() {
        content = findViewId("pay_limit_content");
        // LinkMovementMethod is needed for taps on ClickableSpan and URLSpan to be delivered at
        // all.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewId("pay_limit_confirm").setOnClickListener(v -> DialogManager.getInstance().finishDialog(this, Constant.TIMELIMITPAYTIPSDIALOG));
    }

    @Override
    public void initData() {
        // Copying into a SpannableString makes the spans editable, because the Spanned returned by
        // Html.fromHtml has no setSpan.
        SpannableString spannable = new SpannableString(Html.fromHtml(text));
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // This is a substring test, so any URL containing that token is swapped, whatever its
            // scheme or host.
            if (span.getURL().contains("minorRechargeLimitDesc")) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        content.setText(Html.fromHtml(ParseTextUtils.getRealnametext(getContext(), "ChargeLimitTip")));
                    }
                }, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The original URLSpan is removed, so a tap only replaces the text in place and no
                // longer opens the URL.
                spannable.removeSpan(span);
            }
        }
        content.setText(spannable);
    }
}
