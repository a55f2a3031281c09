/*
 * Shows a one-button notice: the message passed in fills a scrollable text view, and tapping the
 * button dismisses the dialog.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;

public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {


    private TextView tipText;
    private TextView tipButton;

    private String message;

    /**
     * Leaves message null, so initView sets the tip text to null and the view shows no text.
     */
    public ConfirmDialog2(Activity activity) {
        super(activity, "ConfirmDialog");
        setLayoutByName("edf_tip_dialog", "edf_tip_dialog");
    }

    public ConfirmDialog2(Activity activity, String message) {
        super(activity, "ConfirmDialog");
        this.message = message;
        setLayoutByName("edf_tip_dialog", "edf_tip_dialog");
    }

    @Override
    public void initView() {
        tipText = findViewId("tip_tv");
        tipButton = findViewId("tip_btn");
        tipButton.setOnClickListener(this);
        tipText.setText(message);
        // Lets a message taller than the view scroll inside it instead of being cut off.
        tipText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void initData() {

    }
}
