/*
 * Turns a game order into a pre-order request for SdkApiManager.doPay and maps the platform's
 * result code back onto QuickSDK's pay notifier. pay stores the order id and OrderInfo in the
 * singleton, and the success, failure and cancel helpers read them when the asynchronous callback
 * fires. A second pay before the first result arrives therefore replaces the values the first
 * callback reports. When no notifier is registered, each helper only logs.
 */
package com.quicksdk.apiadapter.cmgesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

/**
 * PayAdapter
 * 处理支付
 */
public class PayAdapter implements IPayAdapter {

    /**
     * SDK标识
     */
    private String tag = ActivityAdapter.tag;
    /**
     * 保存的orderInfo对象
     */
    private OrderInfo orderInfo;
    /**
     * Game order id from the last pay call. It is the first argument of onSuccess, and getOrderId
     * prefers it.
     */
    private String orderID;

    /**
     * 支付成功回调通知. 所有的支付成功都调用这个方法, 其它成功回调方法处理好订单号再调用此方法
     */
    public void paySuccessed() {
        Log.d(tag, "pay success");

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the stored orderID plus the cp order id and extras of the stored OrderInfo,
            // so pay must have stored an order first.
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID,
                    orderInfo.getCpOrderID(), orderInfo.getExtrasParams());

        }
    }

    /**
     * 支付失败回调通知. 所有的支付失败都调用这个方法, 其它失败回调方法处理好订单号再调用此方法
     *
     * @param ex 具体异常
     */
    public void payFailed(Throwable ex) {
        Log.e(tag, "pay failed");
        // The full stack trace goes to the log through SdkAdapter, while the notifier gets only
        // the exception message.
        SdkAdapter.printThrowableInfo(ex);

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(),
                    ex.getMessage(), "");
        }
    }

    /**
     * 向cpserver发起订单请求后,请求失败情况下可以调用这个方法. 如果出现异常也可以调用这个方法.
     *
     * @param content 具体字符串
     */
    public void payFailed(String content) {
        Log.e(tag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // This helper accepts a null orderInfo and null content and passes empty strings
            // instead, since pay calls it before any order is stored.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(),
                    content == null ? "" : content, "");
        }
    }

    /**
     * 用户点击支付页面取消时调用这个方法
     */
    public void payCanceled() {
        Log.d(tag, "pay canceled");

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    @Override
    public String getPayParams() {
        return null;
    }
   public String getGoodsDes(){
        // Prefixes the count only when it differs from 1: count 1 with name "Gold" gives "Gold",
        // count 5 gives "5Gold".
        return (orderInfo.getCount() == 1 ? ""
                : (orderInfo.getCount() + ""))
                + orderInfo.getGoodsName();
    }
    public String getOrderId(){
        // Falls back to the cp order id when orderID is null or empty.
        return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID()
                : orderID;

    }

    public String getCallbackURL() {
        StringBuilder builder = new StringBuilder();
        // Path is the fixed base followed by the channel type, a slash and the product code.
        builder.append("https://api.example/callback/").append(AppConfig.getInstance().getChannelType())
                .append("/").append(AppConfig.getInstance().getProductCode());
        return builder.toString();
    }

    @Override
    public void pay(final Activity act, final String orderID, final String channelOrderID,
                    final OrderInfo info, final GameRoleInfo roleInfo) {
        Log.d(tag, "pay");
        // A null order is rejected before any field changes, so the previously stored order stays
        // in place.
        if (info == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // Stored before the request so the callback helpers can report these values once a result
        // arrives.
        this.orderID = orderID;
        this.orderInfo = info;

        try {
            // Role info is handed to CheckGameRoleInfo, and the role and server fields below are
            // read back from it instead of from roleInfo directly.
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);

            PayParams.PreOrderParamBean preOrderParamBean = new PayParams.PreOrderParamBean();
            preOrderParamBean.setUserId(UserAdapter.getInstance().getUserId());//用户id
            // The amount is converted to cents, rounded to the nearest cent: 6.0 becomes 600 and
            // 0.29 becomes 29.
            preOrderParamBean.setMoney((int) Math.round(info.getAmount() * 100));//金额, 单位为分
            preOrderParamBean.setGoodName(info.getGoodsName());//商品名称
            preOrderParamBean.setGoodDesc(info.getGoodsDesc());//商品简介
            // The game order id is sent both as the cp order id and, further down, as the extend
            // parameter.
            preOrderParamBean.setCpOrderId(orderID);//游戏订单号

            preOrderParamBean.setRoleId(CheckGameRoleInfo.getGameRoleID());//角色id
            preOrderParamBean.setRoleName(CheckGameRoleInfo.getGameRoleName());//角色名称
            preOrderParamBean.setServerId(CheckGameRoleInfo.getServerID());//区服id
            preOrderParamBean.setServerName(CheckGameRoleInfo.getServerName());//区服名称
            preOrderParamBean.setCpExtendParam(orderID);//cp订单号


            // Power stays 0 when reading or parsing the role power throws, e.g. for "12.5" or
            // null, because the inner catch only logs.
            int power = 0;
            try {
                power = Integer.parseInt(roleInfo.getGameRolePower());
            } catch (Exception e) {
                Log.d(tag,"角色战力数据格式异常 不是int类型");
            }

            preOrderParamBean.setRolePower(power);//角色战力，int型
            preOrderParamBean.setGoodId(info.getGoodsID());
            preOrderParamBean.setRoleVip(roleInfo.getVipLevel());//角色vip等级


            /**
                调用游戏支付
             */
            SdkApiManager.getInstance().doPay(act, preOrderParamBean, new PayManager.PayCallBackListener() {
                @Override
                public void onPayListener(int code, String msg) {
                    Log.d(tag," CODE === " + code + " ===== " + msg);
                    // Code 1002 maps to cancel and 1004 to success. Any other code, e.g. 1003, is
                    // reported as a failure carrying the platform message.
                    switch (code){
                        case 1002:
                            payCanceled();
                            break;
                        case 1004:
                            paySuccessed();
                            break;
                        default:
                            payFailed(msg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is reported to ExCollector under
            // PAY and then to the notifier as a failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }


    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {

    }

    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
