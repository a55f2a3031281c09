/*
 * Builds tracking events and posts them as JSON to the report URL. submitEventReport stamps each
 * event with the cached device id, SDK version, current time and a UUID. It then copies the
 * identifiers cached in DeviceUtils into the event's properties, serializes it with Gson and sends
 * a POST through HttpManger. Success and failure are only logged. reportBusinessLogic wraps a bare
 * event name into such an event.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;

/**
 * 描述: 处理上报埋点事件的公共类
 */
public class EventReportUtils {

    public static void submitEventReport(Context context, EventReportBean eventBean) {
        // These values come from DeviceUtils statics, so they stay null until DeviceUtils.init and
        // getDeviceMsg have run.
        eventBean.setDistinct_id(DeviceUtils.mDeviceId);
        eventBean.setVersion(DeviceUtils.sdkVersion);
        eventBean.setTime(DateUtils.getCurTime());
        // getUUID is called for each event rather than cached like the device id.
        eventBean.setUuid(AndroidSystemUtils.getUUID());
        // An event without properties still gets the top-level fields above; only this block is
        // skipped.
        if (eventBean.getProperties() != null) {
            eventBean.getProperties().setPackagename(DeviceUtils.pakName);
            eventBean.getProperties().setAndroidid(DeviceUtils.androidId);
            eventBean.getProperties().setDeviceid(DeviceUtils.mDeviceId);
            eventBean.getProperties().setImei(DeviceUtils.imei);
            eventBean.getProperties().setAndroidid(DeviceUtils.androidId);
            eventBean.getProperties().setOaid(DeviceUtils.oaid);
            eventBean.getProperties().setOs("1");
            // Read as a long from the "info" file, so a missing user id is reported as the text
            // "0".
            eventBean.getProperties().setUserID(SharedPreferencesUtils.getLongValueFormXML(context,"info", "userId")+"");
            eventBean.getProperties().setUa(DeviceUtils.ua);
            eventBean.getProperties().setProject_id(DeviceUtils.mProjectId);
        }
        String url = SdkTools.getReportUrl();
        String params = new GsonBuilder().disableHtmlEscaping().create().toJson(eventBean);
        reportHttp(context,url, params, new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean data) {
                LogUtils.d("埋点上报成功");
            }

            @Override
            public void onFailure(ResultBean e) {
                LogUtils.d("埋点上报失败");
            }
        });

    }

    private static void reportHttp(Context context, String url, String params, GsonCallback<ResultBean> callback) {
        // Sent as a POST with the loading indicator suppressed, so reporting shows no UI.
        Request request = new Request.Builder().setUrl(url).setContext(context).setParams(params).setNotShowLoading(true).setRequestType(Request.RequestType.POST).setCallback(callback).builder();
        HttpManger.request(context, request, callback);
    }


    /**
     * 上报业务逻辑埋点
     */
    public static void reportBusinessLogic(Context context, String event_name) {
        // Properties are attached empty so that submitEventReport fills them with the device
        // fields.
        EventReportBean eventBean = new EventReportBean();
        EventReportBean.PropertiesBean properties = new EventReportBean.PropertiesBean();
        eventBean.setEvent_name(event_name);
        eventBean.setType("BusinessLogic");
        eventBean.setProperties(properties);
        submitEventReport(context, eventBean);
    }

}
