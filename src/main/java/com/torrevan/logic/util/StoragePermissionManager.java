/*
 * Asks for external storage read and write permission at most once a day, showing an in-app
 * consent dialog before any system prompt. checkStoragePermission uses the granted state and a
 * timestamp in the "privacy" preferences to decide whether to ask; otherwise it calls onGranted at
 * once. After consent it shows a loading dialog and either reports success or starts the system
 * request with code 2. dismissDialog later closes that dialog and calls onRefused, using the
 * callback stored by the latest check.
 */
package com.torrevan.logic.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.ui.dialog.LoadingDialog2;
import com.torrevan.logic.login.ui.dialog.PermissionDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissionManager {
    /**
     * Double-checked locking on a volatile field, so the single instance is created once; the lock
     * object is SdkApiManager.class.
     */
    private static volatile StoragePermissionManager instance;
    /**
     * Callback from the latest checkStoragePermission call, read by dismissDialog; each new check
     * replaces it.
     */
    private PermissionCallback callback;
    private LoadingDialog2 dialog;


    private StoragePermissionManager() {
    }

    public static StoragePermissionManager getInstance() {
        if (instance == null) {
            synchronized (SdkApiManager.class) {
                if (instance == null) {
                    instance = new StoragePermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上次检测时间存入本地SharedPreferences，超过1天且存储权限未授予时弹出权限申请框，
     * 允许---去申请系统权限，拒绝---等下次检测
     */
    public void checkStoragePermission(final Activity activity, PermissionCallback callback) {
        this.callback = callback;

        // Time the consent dialog was last shown, saved further below.
        long lastTime = SharedPreferencesUtils.getLongValueFormXML(activity,"privacy","PERMISSIONS_STORAGE");
        //读写权限
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        boolean isDenied = false;
        // isDenied becomes true if either of the two permissions is not granted.
        for (int i=0;i<PERMISSIONS_STORAGE.length;i++) {
            int permission = ContextCompat.checkSelfPermission(activity, PERMISSIONS_STORAGE[i]);
            if(permission != PackageManager.PERMISSION_GRANTED){
                isDenied = true;
            }
        }

        //检查间隔是否超过1天
        boolean isCheck = (System.currentTimeMillis()-lastTime)>24 * 60 * 60 *1000;

        // The dialog appears only when more than a day (86,400,000 ms) has passed since it was
        // last shown and a permission is missing. The time is saved before the dialog shows, so
        // declining also waits a day. Declining and the no-dialog case both call onGranted.
        if(isCheck && isDenied){
            //更新上次检测时间
            SharedPreferencesUtils.saveValueToXML(activity,"privacy","PERMISSIONS_STORAGE",System.currentTimeMillis());
            //弹出权限申请框
            new PermissionDialog(activity, 1, new PermissionDialog.PermissionResultListener() {
                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        dialog = new LoadingDialog2(activity, 1);
                        dialog.show();
                        //同意 请求手机权限
                        requestStoragePermissions(activity, new IGameCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Called only when nothing was left to request; once the system
                                // prompt starts, its outcome is not reported through this
                                // callback.
                                callback.onGranted();
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {
                            }
                        });
                    }else {
                        //拒绝
                        callback.onGranted();
                    }
                }

            }).show();
        }else {
            callback.onGranted();
        }
    }

    /**
     * onRefused comes only from dismissDialog; the other outcomes in checkStoragePermission call
     * onGranted.
     */
    public interface PermissionCallback{
        void onRefused();
        void onGranted();
    }


    private void requestStoragePermissions(Activity activity, IGameCallBack<String> callBack) {
        //读写权限
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //用于申请权限时保存没有授权的权限
        List<String> mPermissionList = new ArrayList<>();
        // Below Android 6.0 permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.onSuccess("所有权限获取成功");
        } else {
            mPermissionList.clear();//清空无权限的权限
            //逐个判断权限是否已经获取
            for (String permission : PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);//添加还未授予的权限
                }
            }
            //申请权限
            if (mPermissionList.size() != 0) {//有权限没有通过，需要申请
                // Only the missing permissions are requested, with request code 2; the answer goes
                // to the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[mPermissionList.size()]), 2);
            } else {//权限都已经通过
                callBack.onSuccess("所有权限获取成功");
            }
        }
    }

    public void dismissDialog(){
        // Acts only while the loading dialog is showing and a callback is set, so a second call
        // after dismissal does nothing.
        if(dialog!=null && dialog.isShowing() && callback!=null){
            dialog.dismiss();
            callback.onRefused();
        }
    }

}
