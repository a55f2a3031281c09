/*
 * Asks the user to allow a permission, showing one of three permission rows chosen by type. The
 * agree and refuse buttons each log a click event with GameConfig.userId, dismiss the dialog and
 * report the choice through PermissionResultListener. Tapping a permission row opens a
 * PermissionExplainDialog with that permission's explanation text.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private PermissionResultListener listener;
    Button agreeButton;
    Button refuseButton;
    TextView deviceText;
    TextView storageText;

    public PermissionDialog(Activity activity, int type, PermissionResultListener listener) {
        super(activity, "PermissionDialog");
        this.activity = activity;
        this.listener = listener;

        // The layout is set first so that the three lookups below can find their views inside the
        // constructor.
        setLayoutByName("edf_permission_dialog", "edf_permission_dialog");
        TextView permissionDevice = findViewId("edf_permission_device");
        TextView permissionStorage = findViewId("edf_permission_storage");
        TextView permissionCamera = findViewId("edf_permission_camera");


        // A type of 0 shows the device row, 1 shows storage and 2 shows camera; any other value
        // hides all three.
        permissionDevice.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        permissionStorage.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        permissionCamera.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // On every click, the view ids are resolved by resource name and compared with the clicked
        // view's id.
        if (v.getId() == GetResUtils.getId(activity, "edf_permission_refuse_btn")) {
            dismiss();
            // Refuse dismisses before logging, while agree logs before dismissing. Both call the
            // listener last.
            CommonUtils.doPointClickData(activity, "EV-CK-LGPX-02", null, String.valueOf(GameConfig.userId));
            listener.onResult(false);
        } else if (v.getId() == GetResUtils.getId(activity, "edf_permission_agree_btn")) {
            CommonUtils.doPointClickData(activity, "EV-CK-LGPX-01", null, String.valueOf(GameConfig.userId));
            dismiss();
            listener.onResult(true);
        } else if (v.getId() == GetResUtils.getId(activity, "edf_permission_device")) {
            // The explanation dialog opens on top of this one, which stays shown.
            new PermissionExplainDialog(activity, GetResUtils.getString(activity, "edf_permission_explain_device_content")).show();
        } else if (v.getId() == GetResUtils.getId(activity, "edf_permission_storage")) {
            new PermissionExplainDialog(activity, GetResUtils.getString(activity, "edf_permission_explain_storage_content")).show();
        } else if (v.getId() == GetResUtils.getId(activity, "edf_permission_camera")) {
            new PermissionExplainDialog(activity, GetResUtils.getString(activity, "edf_permission_explain_camera_content")).show();
        }


    }

    @Override
    public void initView() {
        refuseButton = findViewId("edf_permission_refuse_btn");
        agreeButton = findViewId("edf_permission_agree_btn");
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        deviceText = findViewId("edf_permission_device");
        storageText = findViewId("edf_permission_storage");
        deviceText.setOnClickListener(this);
        storageText.setOnClickListener(this);
        // The camera row gets the same listener but is not kept in a field.
        findViewId("edf_permission_camera").setOnClickListener(this);


    }

    @Override
    public void initData() {

    }

    /**
     * Receives true on agree and false on refuse.
     */
    public interface PermissionResultListener {
        public void onResult(boolean isAgree);
    }
}
