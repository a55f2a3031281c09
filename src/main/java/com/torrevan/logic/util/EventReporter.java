/*
 * Sends analytics events and page-visit reports. The two event methods forward straight to
 * EventReportUtils. reportVisit builds a VisitReportParamBean, serializes it to JSON and posts it
 * with the user token. The outcome is only logged, so callers get no result back.
 */
package com.torrevan.logic.util;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.EventReportUtils;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.logic.login.bean.request.VisitReportParamBean;

/**
 * 埋点与页面访问上报
 */
public class EventReporter {

    public static void reportEvent(Context context, EventReportBean eventBean) {
        EventReportUtils.submitEventReport(context, eventBean);
    }

    public static void reportEventByName(Context context, String eventName) {
        EventReportUtils.reportBusinessLogic(context, eventName);
    }

    /**
     * 访问上报：positionName 为位置名称，positionSn 为位置编号
     */
    public static void reportVisit(Context context, String positionName, String positionSn) {
        VisitReportParamBean bean = new VisitReportParamBean();
        bean.setClientOs("android");
        bean.setPositionName(positionName);
        bean.setPositionSn(positionSn);
        // The position path is the simple class name of the context passed in, so an application
        // context records that class name rather than a screen name.
        bean.setPositionPath(context.getClass().getSimpleName());
        String params = new GsonBuilder().disableHtmlEscaping().create().toJson(bean);
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.VISIT_REPORT_PATH, params, new GsonCallback<ResultBean>() {
            @Override
            public void onFinish(ResultBean data) {
                LogUtils.d("访问上报成功");
            }

            @Override
            public void onFailure(ResultBean e) {
                LogUtils.d("访问上报失败");
            }
        });
    }
}
