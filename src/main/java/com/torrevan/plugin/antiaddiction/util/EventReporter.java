/*
 * Builds and sends analytics events. reportPointClick fills a bean with name, explanation, fixed
 * type and user id. uploadEvent then stamps device identifiers, SDK version, local time and a UUID
 * from static fields, serializes the bean with Gson, and posts it silently to
 * SdkTools.getReportUrl(). The outcome is only logged, and callers get nothing back.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.plugin.antiaddiction.api.AntiHttpClient;
import com.torrevan.baselib.data.EventReportBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EventReporter {

    /**
     * 上报事件
     */
    public static void uploadEvent(Context context, EventReportBean bean) {

        // Overwrites any values the caller set, using the DeviceUtils static fields as they stand
        // at call time.
        bean.setDistinct_id(DeviceUtils.mDeviceId);
        bean.setVersion(DeviceUtils.sdkVersion);
        bean.setTime(getCurrentTime());
        bean.setUuid(AndroidSystemUtils.getUUID());
        // getProperties() must already be set; reportPointClick does this, and any other caller
        // must too or a NullPointerException follows.
        bean.getProperties().setPackagename(DeviceUtils.pakName);
        bean.getProperties().setAndroidid(DeviceUtils.androidId);
        bean.getProperties().setDeviceid(DeviceUtils.mDeviceId);
        bean.getProperties().setImei(DeviceUtils.imei);
        bean.getProperties().setAndroidid(DeviceUtils.androidId);
        bean.getProperties().setOaid(DeviceUtils.oaid);
        // The OS field is always the string "1".
        bean.getProperties().setOs("1");
        bean.getProperties().setUa(DeviceUtils.ua);

        AntiHttpClient.getInstance().postSilently(context, SdkTools.getReportUrl(), new GsonBuilder().disableHtmlEscaping().create().toJson(bean), new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean resultBean) {
                logSuccess(resultBean);
            }

            @Override
            public void onFailure(ResultBean resultBean) {
                logFailure(resultBean);
            }

            public void logSuccess(ResultBean result) {
                LogUtils.d("埋点上报成功");
            }

            public void logFailure(ResultBean result) {
                // A null result on failure is ignored without logging.
                if (result == null) {
                    return;
                }
                LogUtils.d("埋点上报失败：" + result.getMsg());
            }
        });
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // Builds a new formatter on each call, using a pattern with Chinese year/month/day
        // markers, a 24-hour clock and the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date dat = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(dat);
    }

    /**
     * 点击事件
     * @param context
     * @param eventName
     * @param explain
     * @param userId
     */
    public static void reportPointClick(Context context, String eventName,String explain, String userId) {
        //1.事件名称
        EventReportBean eventReportBean = new EventReportBean();
        //2.事件属性
        EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
        eventReportBean.setEvent_name(eventName);
        eventReportBean.setExplain(explain);
        // Every event sent through this method carries this fixed type.
        eventReportBean.setType("doPointClickData");//点击还是调用
        propertiesBean.setUserID(userId);
        eventReportBean.setProperties(propertiesBean);
        EventReporter.uploadEvent(context, eventReportBean);
    }
}
