/*
 * Wraps AppLog reporting as one StatisticsTools entry. init reads the TouTiaoAppId meta-data to
 * set isInit. Each reporting method then forwards to AppLog or GameReportHelper only when the
 * AppLog class can be loaded and isInit is true. Most reporting methods first return when
 * Global.TOUTIAO_AID is empty, so they report only after StatisticsTools.setTouTiaoInit has stored
 * an id, and they refresh the EventDataHelper's app id from it. getProjectId picks a channel from
 * HumeSDK or ChannelReaderUtil according to the meta-data, records it in the helper and returns
 * it, and also registers an OAID observer using the same preference keys as StatisticsTools.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.bdtracker.q5;
import com.bytedance.hume.readapk.HumeSDK;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDKTools implements StatisticsInterface
{
    /**
     * Set by init and used to build the helper; it is null before init, so a helper created lazily
     * before init gets a null context.
     */
    private Application mContext;
    /**
     * Created in init when AppLog is loadable, or lazily in register, purchase and login; onPause,
     * onResume, onGameUpgradeRole, onGameCreateRole and getProjectId use it without creating it.
     */
    private EventDataHelper eventDataHelper;

    public boolean isInit()
    {
        return isInit;
    }

    public void setInit(boolean init)
    {
        isInit = init;
    }

    /**
     * Set by init from the meta-data or through setInit, and checked together with isSupportTTSDK
     * before every AppLog call.
     */
    boolean isInit = false;

    /**
     * Probes the classpath with Class.forName and logs a false result, letting callers skip calls
     * into that SDK when the class is absent at runtime.
     */
    private boolean isSupportTTSDK()
    {
        try
        {
            Class.forName("com.bytedance.applog.AppLog");
        }
        catch (ClassNotFoundException e)
        {
            Logger.d("TTSDK code not Support");
            return false;
        }
        return true;
    }

    private boolean isSupportHumeSDK()
    {
        try
        {
            Class.forName("com.bytedance.hume.readapk.HumeSDK");
        }
        catch (ClassNotFoundException e)
        {
            Logger.d("TTSDK HumeSDK code not Support");
            return false;
        }
        return true;
    }

    private boolean isSupportVasdolly()
    {
        try
        {
            Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
        }
        catch (ClassNotFoundException e)
        {
            Logger.d("TTSDK Vasdolly code not Support");
            return false;
        }
        return true;
    }

    /** 初始化,保存参数 */
    @Override
 public void init(Application application)
    {
        mContext = application;
        
        if (isSupportTTSDK())
        {
            Logger.d("TTSDK init do nothing");



            // Uses whatever Global.TOUTIAO_AID holds at this moment; later methods call
            // updateAppId to bring the helper up to date.
            eventDataHelper = new EventDataHelper(mContext, Global.TOUTIAO_AID, null, null, null);
            ApplicationInfo mApplicationInfo = null;
            try
            {
                String mPackageName = mContext.getPackageName();
                PackageManager packageManager = mContext.getPackageManager();
                // If the lookup fails, mApplicationInfo stays null and isInit keeps its value,
                // false unless setInit changed it.
                mApplicationInfo = packageManager.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            if ( mApplicationInfo != null )
            {
                // An app without meta-data reads as one without the keys.
                Bundle mMetaData = mApplicationInfo.metaData != null ? mApplicationInfo.metaData : new Bundle();
                int       toutiaoId      = mMetaData.getInt("TouTiaoAppId");
                int       toutiaoChannel = mMetaData.getInt("TouTiaoChannel");
                String toutiaoIdStr      = "" + toutiaoId;
                String toutiaoChannelStr = "" + toutiaoChannel;
                // isInit becomes true only for a non-zero id; for example, TouTiaoAppId 123456
                // gives "123456" and true, while a missing key gives 0, then "0", then false.
                // TouTiaoChannel is read but does not affect the result.
                if (toutiaoIdStr.isEmpty() || toutiaoIdStr.equals("0"))
                    isInit = false;
                else
                    isInit = true;
            }
         }


    }

    /** 启动 */
    @Override
    public void start()
    {
        Logger.d("TTSDK start  do nothing");

    }

    @Override
    public void register(String accountId, boolean newPlayer)
    {

        // accountId here carries the event name passed by StatisticsTools.register; newPlayer is
        // ignored and true is always sent.
        Logger.d("TTSDK register, init = " + isInit);

        if (TextUtils.isEmpty(Global.TOUTIAO_AID))
        {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot");
            return;
        }
        if(null == eventDataHelper) {
            eventDataHelper = new EventDataHelper(mContext, Global.TOUTIAO_AID, null, null, null);
        }
        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit)
        {
            GameReportHelper.onEventRegister(accountId, true);
            Logger.d("TTSDK register done");
        }

    }

    /**
     * @param amount
     *            充值总额
     * @param paySucess
     *            是否充值成功
     * @param orderId
     * 
     */
    @Override
    public void purchase(boolean paySucess, float amount, String orderId)
    {
        // amount is treated as hundredths, and the log divides by 100f, so 1999 is logged as
        // 19.99.
        Logger.d("TTSDK purchase, init = " + isInit + " payState = " + paySucess + " amount = " + (amount / 100f) + " orderId = " + orderId);
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot");
            return;
        }
        if(null == eventDataHelper) {
            eventDataHelper = new EventDataHelper(mContext, Global.TOUTIAO_AID, null, null, null);
        }
        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit)
        {
            if (paySucess)
            {
                Logger.d("TTSDK purchase start");

                // '¥'代表人民币
                String requestCurrency = "¥";

                // The cast applies before the division, so the value is integer-divided: 1999
                // reports 19 and any amount under 100 reports 0. The event is sent with the "¥"
                // currency, a count of 1 and null for the other descriptive fields.
                GameReportHelper.onEventPurchase(null, null, null, 1, null,
                        requestCurrency, true, (int)amount/100);

                Logger.d("TTSDK purchase done");
            }
            else
            {
                Logger.d("TTSDK purchase payState is false");
            }
        }
        else
        {
            Logger.d("TTSDK purchase TTSDK no success");
        }
    }

    @Override
    public void exit()
    {
        // Replaces the unique ID set in setTouTiaoInit with ""; unlike the other reporting
        // methods, there is no Global.TOUTIAO_AID check here.
        if (isSupportTTSDK() && isInit)
            AppLog.setUserUniqueID("");

    }

    @Override
    public void onPause(Activity activity)
    {
        Logger.d("TTSDK onPause  init = " + isInit);

        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onPause");
            return;
        }
        if (isSupportTTSDK() && isInit)
        {
            // AppLog is told of the pause before the helper's app id is refreshed; onResume
            // follows the same order.
            AppLog.onPause(activity);
            Logger.d("TTSDK onPause done");
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        }
    }

    @Override
    public void onResume(Activity activity)
    {
        Logger.d("TTSDK onResume  init = " + isInit);
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onResume");
            return;
        }
        if (isSupportTTSDK() && isInit)
        {
            AppLog.onResume(activity);
            Logger.d("TTSDK onResume done");
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        }
    }

    @Override
    public void onGameUpgradeRole(int roleLevel)
    {
        Logger.d("TTSDK onGameUpgradeRole, init = " + isInit + "  ，level = " + roleLevel);
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d("TTSDK TOUTIAO_AID empty , cancle repot onGameUpgradeRole");
            return;
        }
        if (isSupportTTSDK() && isInit)
        {

            // Only the helper's app id is refreshed and a line logged; roleLevel is not sent to
            // AppLog, and onGameCreateRole does the same with userName.
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);

            Logger.d("TTSDK onGameUpgradeRole done");
        }
    }

    @Override
    public void onGameCreateRole(String userName)
    {
        Logger.d("TTSDK onGameCreateRole, init = " + isInit + "  ，name = " + userName);
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d(" TOUTIAO_AID empty , cancle repot onGameCreateRole");
            return;
        }
        if (isSupportTTSDK() && isInit)
        {
            eventDataHelper.updateAppId(Global.TOUTIAO_AID);

            Logger.d("TTSDK onGameCreateRole done");
        }
    }

    @Override
    public void login(String accountId)
    {
        Logger.d("TTSDK login, init = " + isInit);
        if (TextUtils.isEmpty(Global.TOUTIAO_AID)) {
            Logger.d(" TOUTIAO_AID empty , cancle repot");
            return;
        }
        // Like register, the helper is created lazily, and the app id is refreshed even when
        // isInit is false.
        if(null == eventDataHelper) {
            eventDataHelper = new EventDataHelper(mContext, Global.TOUTIAO_AID, null, null, null);
        }
        eventDataHelper.updateAppId(Global.TOUTIAO_AID);
        if (isSupportTTSDK() && isInit)
        {
            Logger.d("TTSDK login done");
            Log.d("ABC", "TTSDK login done");
        }

    }

    @Override
    public void onEventClick(String eventName, HashMap<String, Object> params)
    {
        // There is no Global.TOUTIAO_AID check here. A null params sends nothing, and an empty map
        // sends an empty JSON object.
        if (isSupportTTSDK() && isInit && params != null)
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                for (String valueKey : params.keySet())
                {
                    Logger.d("TTSDK onEventClick, event = " + eventName
                            + " valueKey:"
                            + valueKey
                            + " value："
                            + params.get(valueKey));
                    jsonObject.put(valueKey, params.get(valueKey));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            AppLog.onEventV3(eventName, jsonObject);
        }
    }

    /**
     * 获取头条的项目编号与 OAID
     */
    public String getProjectId(final Context context) {
        // Both ids stay "" if anything throws before the meta-data is read, which makes both
        // channel checks fail and the method return "".
        String toutiaoIdStr="";
        String gdtActionSetID="";
        ApplicationInfo mApplicationInfo;
        try {
            {
                String mPackageName =
                        context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                mApplicationInfo =
                        packageManager.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
                Bundle mMetaData = mApplicationInfo.metaData;

                // A missing key reads as 0 and becomes "0", which the channel checks below treat
                // as absent.
                int toutiaoId = mMetaData.getInt("TouTiaoAppId");
                toutiaoIdStr = "" + toutiaoId;

                int gdtID = mMetaData.getInt("gdtActionSetID");
                gdtActionSetID = "" + gdtID;
                //获取oaid,放入xml中
                final q5 oaidHelper = new q5(context);
                if (oaidHelper.c) {
                    oaidHelper.a();
                    q5.a(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(final Oaid oaid) {
                            System.out.println("-------------------------OAID.id-----------------" + oaid.id);
                            System.out.println("OAID.id:" + oaid.id);
                            final String oaidFormXML = SharedPreferencesUtils.getStringValueFormXML(context, "edfadeviceids", "MSA_OAID");
                            if (!TextUtils.isEmpty(oaid.id) && !oaidFormXML.equals(oaid.id)) {
                                SharedPreferencesUtils.saveValueToXML(context, "edfadeviceids", "MSA_OAID", oaid.id);
                                //没有取到AAID 以头条获取到的OAID补齐
                                SharedPreferencesUtils.saveValueToXML(context, "edfadeviceids", "MSA_AAID", "头条获取");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("TTSDK getProjectId");



        // For example, TouTiaoAppId 123456 with HumeSDK present takes the HumeSDK channel;
        // TouTiaoAppId 0 with gdtActionSetID 789 and ChannelReaderUtil present takes that channel;
        // otherwise the method returns "". The chosen channel is also passed to the helper's
        // updateChannel.
        if(isSupportHumeSDK() && (!TextUtils.isEmpty(toutiaoIdStr) && !toutiaoIdStr.equals("0"))){
            String channel = HumeSDK.getChannel(context);
            Logger.d("TTSDK channel = " + channel + "version " + HumeSDK.getVersion());
            eventDataHelper.updateChannel(channel);
            return channel;
        }else if(isSupportVasdolly() &&(!TextUtils.isEmpty(gdtActionSetID) && !gdtActionSetID.equals("0"))){
            String channel = ChannelReaderUtil.getChannel(context);
            eventDataHelper.updateChannel(channel);
            Logger.d("GTD channel = " + channel);
            return channel;
        }else {
            Logger.d("TTSDK and GTD = channel NULL ");
            return "";
        }
    }
}
