/*
 * Asks the user to confirm hiding the floating ball and reports the choice through
 * ConfirmDialogListener. A button tap reports the event, finishes the dialog and calls onCancel or
 * onConfirm. Any other dismissal, such as back or an outside tap (the dialog is cancelable), calls
 * onDismissed instead. The skipDismissCallback flag connects the click handler and the dismiss
 * listener so that a button tap does not also fire onDismissed.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.util.EventReporter;

/**
 * <br>描述:隐藏悬浮球时的弹窗
 */
public class HideFloatDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelButton;    // 取消按钮
    private TextView confirmButton;    // 确认按钮
    private Activity activity;    // Activity引用
    private HideFloatDialog.ConfirmDialogListener listener;    // 确认对话框的监听器

    /**
     * <br>描述:构造器方法
     */
    public HideFloatDialog(Activity activity, ConfirmDialogListener listener) {
        // The tag "ConfirmDialog" is the one onClick passes to DialogManager.finishDialog.
        super(activity, "ConfirmDialog");

        // 设置对话框的布局资源ID为"edf_float_dialog"
        setLayoutByName("edf_float_dialog", "edf_float_dialog");

        // 设置对话框可取消（用户可通过返回键或点击外部区域关闭对话框）
        setCancelable(true);

        // 保存传入的参数
        this.activity = activity;
        this.listener = listener;
    }

    // 是否跳过关闭时的回调
    private boolean skipDismissCallback;

    /**
     * <br>描述: 初始化view
     */
    @Override
    public void initView() {
        cancelButton = findViewId("edf_float_dialog_cancel_btn");
        confirmButton = findViewId("edf_float_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * <br>描述: 初始化数据
     */
    @Override
    public void initData() {
        // If a button set the skip flag, this consumes and resets it; otherwise the dismissal came
        // from somewhere else and onDismissed runs.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!skipDismissCallback) {
                    if (listener != null) {
                        listener.onDismissed();
                    }
                } else {
                    skipDismissCallback = false;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Set before finishing the dialog so the dismiss listener sees it and skips onDismissed.
        skipDismissCallback = true;

        // The same visit event is reported for either button.
        EventReporter.reportVisit(activity, "隐藏悬浮球", "Hide_Float");

        DialogManager.getInstance().finishDialog(this, "ConfirmDialog");

        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * <br>描述: 确认对话框的回调
     */
    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();

        void onDismissed();
    }


}
