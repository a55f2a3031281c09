/*
 * Gathers app and device identifiers into static fields that other classes read directly, and
 * hands them out as a map or as a CommonBean. init fills the SDK version, app version, package,
 * project and channel values. getDeviceMsg fills each device identifier the first time it finds it
 * empty and caches it in the same statics. getCommonBean only reads those statics, so any field
 * that init or getDeviceMsg has not yet set is sent as null. Screen helpers read the current
 * display metrics.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.point.utils.GUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取基本信息
 */
public class DeviceUtils {

    /**
     * These are process-wide caches, also read by EventReportUtils, and each stays null until init
     * or getDeviceMsg assigns it.
     */
    public static String androidId,sdkVersion,mChannelSortId,mDeviceId,aaid,oaid,imei,imsi,ua, mProjectId;
    public static String pakName,gameVersion;

    private static String mSbxx;


    /**
     * The preference file and key that getDeviceMsg reads a previously stored device id from.
     */
    public static final String XML_FILE_NAME = "edfdeviceids";

    public static final String DEVICE_ID = "deviceId";


    /**
     * Must run before getCommonBean, whose version, package, project and channel fields come from
     * the values set here.
     */
    public static void init(Context context) {
        // getCommonBean repeats this same literal as the client version.
        sdkVersion= "2.3.2";
        LogUtils.d("-----------DeviceUtils----------------1");
        gameVersion = getVersionName(context);
        LogUtils.d("-----------DeviceUtils----------------2");
        pakName =context.getPackageName();
        LogUtils.d("-----------DeviceUtils----------------3");
        mProjectId = GUtils.getProjectId(context);
        LogUtils.d("-----------DeviceUtils----------------4");
        mChannelSortId= AssetsUtils.getChannelSortId(context);
        LogUtils.d("-----------DeviceUtils----------------5");
    }
    
    /**
     * Each identifier is fetched only while its cached static is empty, so later calls reuse the
     * first value found. ids supplies oaId and aaId and must be non-null while oaid or aaid is
     * still empty. Each call returns a new map with the same nine keys, and idfa and idfv are
     * always empty strings.
     */
    public static Map<String,String> getDeviceMsg(Context context,Map<String,String> ids) {
        if(TextUtils.isEmpty(mSbxx)){
        }
        // A stored id takes priority. getStringValueFormXML returns "" for a missing key, which
        // falls through to the UUID branch below.
        if(TextUtils.isEmpty(mDeviceId)){
            mDeviceId= SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME,DEVICE_ID);
        }
        Map<String,String> dmap=new HashMap<>();
        if(TextUtils.isEmpty(imsi)){
            imsi= AndroidSystemUtils.getCurrentImsi(context);
        }
        if(TextUtils.isEmpty(imei)){
            imei=AndroidSystemUtils.getCurrentImei(context);
        }
        if(TextUtils.isEmpty(androidId)){
            androidId=AndroidSystemUtils.getAndroidId(context);
        }
        dmap.put("imsi",imsi);
        dmap.put("imei",imei);
        // The generated id is kept only in the static field; this method does not write it back to
        // the preference file.
        if(TextUtils.isEmpty(mDeviceId)){
            mDeviceId= AndroidSystemUtils.getUUID();
        }
        if(TextUtils.isEmpty(pakName)){
            pakName=context.getPackageName();
        }
        if(TextUtils.isEmpty(oaid)){
            oaid = ids.get("oaId");
        }
        if(TextUtils.isEmpty(aaid)){
            aaid =ids.get("aaId");
        }
        if(TextUtils.isEmpty(ua)){
            ua=getUserAgent(context);
        }
        dmap.put("uuid",mDeviceId);
        dmap.put("androidId",androidId);
        dmap.put("oaid",oaid);
        dmap.put("aaid",aaid);
        dmap.put("idfa","");
        dmap.put("idfv","");
        dmap.put("userAgent",ua);
        return dmap;
    }

    /**
     * Prefers the UA from GUtils and falls back to the platform's default WebView user agent when
     * that is empty.
     */
    private static String getUserAgent(Context context) {
        String userAgent=GUtils.getWebViewUA(context);
        if(TextUtils.isEmpty(userAgent)){
            userAgent= WebSettings.getDefaultUserAgent(context);
        }
        return userAgent;
    }


    public static CommonBean getCommonBean() {
        LogUtils.d("---------------CommonBean------------1");
        // Joins Build.BRAND and Build.MODEL with a colon, so brand X and model Y give "X:Y".
        String deviceInfo=Build.BRAND+":"+Build.MODEL;
        ClientBean clientBean = new ClientBean("2.3.2",
                "2025-04-24_17-52", "android" + AndroidSystemUtils.getSystemVersion(),
                "INLAND","zh_CN", "GP", "STANDARD", "MAINLAND",
                sdkVersion, gameVersion, deviceInfo);
        LogUtils.d("---------------CommonBean------------2");
        // mDeviceId is set only in getDeviceMsg, so calling this before it sends a null device id.
        CommonBean commonBean = new CommonBean(mDeviceId, pakName, "ANDROID", mProjectId, clientBean, ConstantUtils.isGrayVersion, mChannelSortId,mSbxx);
        LogUtils.d("---------------CommonBean------------3");
        return commonBean;
    }


    public static String getVersionName(Context context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            // Flags 0 request only the basic package info, which includes versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }


    /**
     * 获取屏幕方向
     */
    public static boolean isLand(Context context) {
        // Both sizes are raw pixels from the context's resources, and a square screen (width equal
        // to height) counts as portrait.
        int height = getHeight(context);
        int width = getWidth(context);
        if(width>height){
            return true;
        }
        return false;
    }




    public static int getWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}
