/*
 * Checks camera access by actually opening the default camera and reading its parameters; any
 * exception yields false, and the camera is always released afterwards.
 */
package com.torrevan.logic.google.zxing.util;

import android.hardware.Camera;

/**
 * 摄像头权限校验：部分机型拒绝权限时不提示，只能实际打开一次摄像头判断
 */
public class CameraPermissionChecker {

    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
