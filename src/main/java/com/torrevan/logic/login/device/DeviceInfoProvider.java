/*
 * Lazily created singleton that reads two stored device identifiers from the edfadeviceids
 * preferences into a new map on each call; it depends on the SDK app context and returns null
 * while that context is missing.
 */
package com.torrevan.logic.login.device;

import android.content.Context;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.manager.impl.SdkInitManager;

import java.util.HashMap;

/**
 * 设备标识：读取统计插件保存的 OAID/AAID（edfadeviceids）
 */
public class DeviceInfoProvider {

    private static final String XML_FILE_NAME = "edfadeviceids";
    /**
     * Marked volatile and paired with the double null check in getInstance, so only one instance
     * is created and other threads see it fully built.
     */
    private static volatile DeviceInfoProvider instance;

    public static DeviceInfoProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoProvider.class) {
                if (instance == null) {
                    instance = new DeviceInfoProvider();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 未初始化（无 Context）时返回 null
     */
    public HashMap<String, String> getDeviceInfo() {
        Context context = SdkInitManager.getAppContext();
        if (context == null) {
            return null;
        }
        HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("MSA_OAID", SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, "MSA_OAID"));
        deviceInfo.put("MSA_AAID", SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, "MSA_AAID"));
        return deviceInfo;
    }
}
