/*
 * Drives in-game payment and the purchase reporting that follows it. goInitPay records the screen
 * orientation and caches the order parameters in ConstantUtils.payParams. It then asks the server
 * to initialise payment and opens the returned H5 page. checkPayResult asks for one order's status
 * and passes it to PayManager. queryAndReportAd fetches pending purchase records and confirms them
 * to the server through reportThirdPartyAds, which sends one "medi_pay" event per record, or one
 * summary event if confirmation fails. Both report builders take role and server fields from the
 * cached parameters, so events carry those fields only after goInitPay has run.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.response.ReportAdResultBean;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PayFlowHelper {
    /**
     * Assigned only at the start of each goInitPay call. It holds the orientation seen when the
     * latest payment began, not the live orientation.
     */
    public static boolean isLandscape;

    /**
     * Reads the current configuration orientation. Any value other than the two named constants,
     * such as ORIENTATION_UNDEFINED, and any exception while reading it, both fall through to the
     * default of true.
     */
    public static boolean isLandscape(Context context) {// 判断是否为横屏
        try {
            switch (context.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE://横屏
                    return true;
                case Configuration.ORIENTATION_PORTRAIT://竖屏
                    return false;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;//如果没拿到屏幕信息默认是横屏
    }

    /**
     * 1，初始化支付参数 2，打开支付链接地址
     */
    public static void goInitPay(final Activity activity, PayParams.PreOrderParamBean orderParams) {
        // Orientation and parameters are stored before the request is sent, so they are already in
        // place when the asynchronous callbacks and the later report methods read them.
        PayFlowHelper.isLandscape = PayFlowHelper.isLandscape(activity);
        savePayParams(orderParams);

        // The activity is handed to AntiAddictionManager only when NEEDLOGINAUTH is false. The
        // anti-addiction tips shown in handleFailure then use this activity.
        if (!Constant.NEEDLOGINAUTH) {
            AntiAddictionManager.getInstance().updateContext(activity); // 更新context
        }

        EventReporter.reportEventByName(activity, "pay goInitPay");

        CommonHttpApi.getInstance().requestPayInit(activity, orderParams, new GsonCallback<ResultBean<PayInitBean>>() {
            @Override
            public void onFailure(ResultBean<PayInitBean> result) throws JSONException {
                handleFailure(result);
            }

            @Override
            public void onFinish(ResultBean<PayInitBean> result) throws JSONException {
                handleSuccess(result);
            }

            /**
             * 处理正常结果
             */
            public void handleSuccess(ResultBean<PayInitBean> result) {
                // Missing result, data or domain URL each end the flow quietly. No page is opened
                // and no init_pay event is sent.
                if (result == null) {
                    return;
                }
                PayInitBean data = result.getData();
                if (data == null) {
                    return;
                }
                //获取订单成功，跳转支付界面
                if (TextUtils.isEmpty(data.getDomainUrl())) {
                    return;
                }
                // The domain is written to the static ApiPaths.PAY_DOMAIN_URL before the page
                // opens, so any code that reads that field afterwards sees this payment's domain.
                ApiPaths.PAY_DOMAIN_URL = result.getData().getDomainUrl();

                // The extra parameter is joined with "&", not "?", so it is added to whatever
                // query string the H5 URL already has.
                PayManager.getInstance().openUrlToPay(activity, data.getH5Url() + "&newType=1");
                // The init_pay event is built from the orderParams passed into goInitPay, not from
                // the cached copy. Its pay time is the moment the page was opened.
                EventReportBean eventBean = new EventReportBean();
                eventBean.setEvent_name("init_pay");
                eventBean.setAccount_id("" + GameConfig.userId);
                EventReportBean.PropertiesBean properties = new EventReportBean.PropertiesBean();
                properties.setUserID("" + GameConfig.userId);
                properties.setRoleId(orderParams.getRoleId());
                properties.setRoleName(orderParams.getRoleName());
                properties.setRoleLevel(orderParams.getRoleLevel());
                properties.setVip(orderParams.getRoleVip());
                properties.setPower("" + orderParams.getRolePower());
                properties.setServerId(orderParams.getServerId());
                properties.setServerName(orderParams.getServerName());
                properties.setPayMoney("" + orderParams.getMoney());
                properties.setOrderNo(orderParams.getCpOrderId());
                properties.setPayTime("" + System.currentTimeMillis());
                eventBean.setProperties(properties);
                EventReporter.reportEvent(activity, eventBean);
            }

            /**
             * 处理返回失败
             */
            public void handleFailure(ResultBean result) {
                // The failure event is reported first, so it is sent even when result is null.
                EventReporter.reportEventByName(activity, "pay initPayParams onFailure");
                if (result == null) {
                    return;
                }
                int code = result.getCode();
                // A charge-off code shows the server's message and returns, so no anti-addiction
                // tip is shown for it.
                if (ErrorCode.API_CHARGE_OFF == code) {
                    ToastUtils.show(activity, result.getMsg());
                    return;
                }
                PayInitBean data = (PayInitBean) result.getData();
                EventReporter.reportEventByName(activity, "pay initPayParams onFailure result:" + data);
                if (data != null) {
                    // The monthly limit defaults to 0 when no anti-addiction info is present.
                    // Otherwise monthMoney is parsed as a decimal integer string, so "200" gives
                    // 200.
                    int max = 0;
                    if (data.getAntiAddictInfo() != null) {
                        max = Integer.parseInt(data.getAntiAddictInfo().getMonthMoney());
                    }
                    AntiAddictionManager.getInstance().timeLimitPayTips(activity, code, max);
                } else {
                    AntiAddictionManager.getInstance().timeLimitPayTips(activity, code, 0);
                }
            }
        });
    }

    /**
     * 查询支付结果
     */
    public static void checkPayResult(Context context, String order) {
        // An empty or null order id sends no request at all.
        if (TextUtils.isEmpty(order)) {
            return;
        }
        CommonHttpApi.getInstance().queryPayResult(context, order, new GsonCallback<ResultBean<Integer>>() {
            @Override
            public void onFailure(ResultBean<Integer> result) throws JSONException {
                handleFailure(result);
            }

            @Override
            public void onFinish(ResultBean<Integer> result) throws JSONException {
                handleSuccess(result);
            }

            /**
             * 处理正常结果
             */
            public void handleSuccess(ResultBean<Integer> result) {
                // Only code 200 dispatches. The unboxed integer goes to payCallbackHandler
                // unchanged. Other codes, and the empty handleFailure, produce no callback.
                if (result.getCode() == ConstantUtils.HTTP_STATUS_200) {
                    int payResult = result.getData();
                    PayManager.getInstance().payCallbackHandler(context, payResult);
                }
            }

            /**
             * 处理返回失败
             */
            public void handleFailure(ResultBean result) {
            }
        });
    }

    // 查询充值上报接口
    public static void queryAndReportAd(final Context context) {
        CommonHttpApi.getInstance().queryReportAd(context, new GsonCallback<ResultBean<List<ReportAdResultBean>>>() {
            @Override
            public void onFailure(ResultBean<List<ReportAdResultBean>> result) throws JSONException {
                handleFailure(result);
            }

            @Override
            public void onFinish(ResultBean<List<ReportAdResultBean>> result) throws JSONException {
                handleSuccess(result);
            }

            /**
             * 处理正常结果
             */
            public void handleSuccess(ResultBean<List<ReportAdResultBean>> result) {
                if (result.getCode() == ConstantUtils.HTTP_STATUS_200) {
                    List<ReportAdResultBean> reportAds = result.getData();
                    // A 200 reply with no records reports nothing. A non-200 reply or a failed
                    // request instead sends one summary event with no order ids.
                    if (null == reportAds || reportAds.isEmpty()) {
                        return;
                    }
                    reportThirdPartyAds(context, reportAds);
                } else {
                    reportMediPay(context, null);
                }
            }

            /**
             * 处理返回失败
             */
            public void handleFailure(ResultBean result) {
                reportMediPay(context, null);
            }
        });
    }

    /**
     * 上报请求
     */
    public static void reportThirdPartyAds(Context context, List<ReportAdResultBean> reportAds) {
        // The ids are collected before the request, so the failure and non-200 paths can still
        // list them in the summary event.
        final ArrayList<Integer> orderIds = new ArrayList<>();
        for (ReportAdResultBean reportAd : reportAds) {
            orderIds.add(reportAd.getId());
        }

        // new Handler() binds to the calling thread's Looper. The delayed reports run on that
        // thread, which must therefore have a Looper.
        final Handler handler = new Handler();
        // 提交成功后逐条上报第三方，每条间隔1秒
        CommonHttpApi.getInstance().reportAdFinish(context, orderIds, new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean result) throws JSONException {
                handleFailure(result);
            }

            @Override
            public void onFinish(ResultBean result) throws JSONException {
                handleSuccess(result);
            }

            /**
             * 处理正常结果
             */
            public void handleSuccess(ResultBean result) {
                // On a non-200 confirmation, no per-record events are sent. A single summary event
                // listing every collected id is sent instead.
                if (result.getCode() == ConstantUtils.HTTP_STATUS_200) {
                    LogUtils.d("提交成功");
                    // Record i is scheduled i * 1000 ms after this callback, not after the
                    // previous report. With three records, the first runs at once, the second
                    // after 1 s and the third after 2 s.
                    for (int i = 0; i < reportAds.size(); i++) {
                        final ReportAdResultBean bean = reportAds.get(i);

                        LogUtils.d("支付上报第三方---准备开始上报");

                        if (i > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (DebugHelper.getInstance().isDebugOn()) {
                                        LogUtils.d("支付上报第三方---" + bean.getOrderId());
                                    }

                                    // Each record produces both a medi_pay event and a purchase
                                    // statistic flagged true. intValue() drops any fractional part
                                    // of the money.
                                    PayFlowHelper.reportMediPayOrder(context, bean);
                                    // 统计
                                    StatisticsTools.purchase(true, bean.getMoney().intValue(), bean.getOrderId());
                                }
                            }, i * 1000);
                        } else {
                            if (DebugHelper.getInstance().isDebugOn()) {
                                LogUtils.d("支付上报第三方---" + bean.getOrderId());
                            }

                            PayFlowHelper.reportMediPayOrder(context, bean);
                            // 统计
                            StatisticsTools.purchase(true, bean.getMoney().intValue(), bean.getOrderId());
                        }
                    }
                } else {
                    // 仍然上报充值事件
                    reportMediPay(context, orderIds);
                }
            }

            /**
             * 处理返回失败
             */
            public void handleFailure(ResultBean result) {
                // The failure message is logged only in debug mode. The summary event is sent
                // either way.
                if (DebugHelper.getInstance().isDebugOn()) {
                    LogUtils.d("支付上报第三方失败---" + result.getMsg());
                }

                // 仍然上报充值事件
                reportMediPay(context, orderIds);
            }
        });
    }

    /**
     * Builds a single medi_pay summary event. orderIds is null when there were no records to
     * confirm, or the list of ids whose confirmation failed.
     */
    public static void reportMediPay(Context context, ArrayList<Integer> orderIds) {
        EventReportBean eventBean = new EventReportBean();
        eventBean.setEvent_name("medi_pay");
        eventBean.setAccount_id("" + GameConfig.userId);
        EventReportBean.PropertiesBean properties = new EventReportBean.PropertiesBean();
        properties.setUserID("" + GameConfig.userId);

        String orderIdsStr;
        // Each id is followed by "&", so [7, 9] becomes "7&9&" and an empty list becomes "". A
        // null list becomes a fixed placeholder text saying there are no reportable orders.
        if (orderIds != null) {
            orderIdsStr = "";
            for (Integer orderId : orderIds) {
                orderIdsStr += orderId + "&";
            }
        } else {
            orderIdsStr = "没有可上报订单";
        }

        // With no cached parameters, the role, server, money and order-number fields, including
        // orderIdsStr, are left unset.
        if (ConstantUtils.payParams != null) {
            properties.setRoleId(ConstantUtils.payParams.getRoleId());
            properties.setRoleName(ConstantUtils.payParams.getRoleName());
            properties.setRoleLevel(ConstantUtils.payParams.getRoleLevel());
            properties.setVip(ConstantUtils.payParams.getRoleVip());
            properties.setPower("" + ConstantUtils.payParams.getRolePower());
            properties.setServerId(ConstantUtils.payParams.getServerId());
            properties.setServerName(ConstantUtils.payParams.getServerName());
            // Pay money is left empty because the summary does not stand for one amount.
            properties.setPayMoney("");
            properties.setOrderNo(orderIdsStr);
        }

        // The checks run from 1 to 5 and each match overwrites target, so the highest-numbered
        // initialised SDK wins. If SDKs 2 and 5 are both initialised, the target is "kuaishou". If
        // none are, it stays "".
        String target = "";
        if (StatisticsTools.isSDKInit(1)) {
            //今日头条
            target = "toutiao";
        }
        if (StatisticsTools.isSDKInit(2)) {
            //腾讯广点通
            target = "gdt";
        }
        if (StatisticsTools.isSDKInit(3)) {
            //百度
            target = "baidu";
        }
        if (StatisticsTools.isSDKInit(4)) {
            target = "Turbo";
        }
        if (StatisticsTools.isSDKInit(5)) {
            //快手
            target = "kuaishou";
        }
        properties.setTarget(target);
        // Activation and pay time both record the report time. They come from two separate clock
        // reads, so they may differ by a few milliseconds.
        properties.setActivationTime("" + System.currentTimeMillis());
        properties.setPayTime("" + System.currentTimeMillis());
        eventBean.setProperties(properties);
        EventReporter.reportEvent(context, eventBean);
    }

    /**
     * Builds one medi_pay event per record. It matches reportMediPay, except that money and order
     * number come from the record.
     */
    public static void reportMediPayOrder(Context context, ReportAdResultBean bean) {
        EventReportBean eventBean = new EventReportBean();
        eventBean.setEvent_name("medi_pay");
        eventBean.setAccount_id("" + GameConfig.userId);
        EventReportBean.PropertiesBean properties = new EventReportBean.PropertiesBean();
        properties.setUserID("" + GameConfig.userId);

        // The record's money and order id are set only inside this block. With no cached
        // parameters, the event carries neither of them.
        if (ConstantUtils.payParams != null) {
            properties.setRoleId(ConstantUtils.payParams.getRoleId());
            properties.setRoleName(ConstantUtils.payParams.getRoleName());
            properties.setRoleLevel(ConstantUtils.payParams.getRoleLevel());
            properties.setVip(ConstantUtils.payParams.getRoleVip());
            properties.setPower("" + ConstantUtils.payParams.getRolePower());
            properties.setServerId(ConstantUtils.payParams.getServerId());
            properties.setServerName(ConstantUtils.payParams.getServerName());
            properties.setPayMoney("" + bean.getMoney());
            properties.setOrderNo(bean.getOrderId());
        }

        // The same overwrite order applies here: the highest-numbered initialised SDK among 1 to 5
        // becomes the target.
        String target = "";
        if (StatisticsTools.isSDKInit(1)) {
            //今日头条
            target = "toutiao";
        }
        if (StatisticsTools.isSDKInit(2)) {
            //腾讯广点通
            target = "gdt";
        }
        if (StatisticsTools.isSDKInit(3)) {
            //百度
            target = "baidu";
        }
        if (StatisticsTools.isSDKInit(4)) {
            target = "Turbo";
        }
        if (StatisticsTools.isSDKInit(5)) {
            //快手
            target = "kuaishou";
        }
        properties.setTarget(target);
        properties.setActivationTime("" + System.currentTimeMillis());
        properties.setPayTime("" + System.currentTimeMillis());
        eventBean.setProperties(properties);
        EventReporter.reportEvent(context, eventBean);
    }

    /**
     * 保存支付参数
     */
    private static void savePayParams(PayParams.PreOrderParamBean param) {
        // A new bean is built on every call, so the cached parameters are replaced wholesale, not
        // merged. Every later report uses the most recent order's role and server.
        ParamOrderBean orderParams = new ParamOrderBean();
        orderParams.setAmountType(param.getAmountType());
        orderParams.setClientStatus(param.getClientStatus());
        orderParams.setClientType(param.getClientType());
        orderParams.setCpExtendParam(param.getCpExtendParam());
        orderParams.setCpOrderId(param.getCpOrderId());
        orderParams.setCurrencyLimit(param.isCurrencyLimit());
        orderParams.setGoodDesc(param.getGoodDesc());
        orderParams.setGoodId(param.getGoodId());
        orderParams.setGoodName(param.getGoodName());
        orderParams.setMoney(param.getMoney());
        orderParams.setNetwork(param.getNetwork());
        orderParams.setPhoneModel(param.getPhoneModel());
        orderParams.setRoleId(param.getRoleId());
        orderParams.setRoleLevel(param.getRoleLevel());
        orderParams.setRoleName(param.getRoleName());
        orderParams.setRolePower(param.getRolePower());
        orderParams.setRoleVip(param.getRoleVip());
        orderParams.setServerId(param.getServerId());
        orderParams.setServerName(param.getServerName());
        orderParams.setUserId(param.getUserId());
        // The static field is assigned only after every field has been copied, so readers never
        // see a partly filled bean.
        ConstantUtils.payParams = orderParams;
    }
}
