/*
 * Fans each analytics and attribution call out to a static list of StatisticsInterface wrappers
 * that all methods share. init adds two wrappers and initialises them, then registers an OAID
 * observer; initTT adds three more. Dispatch methods reach only the wrappers already added, and
 * some go only to a wrapper of one type, found with instanceof. setTouTiaoInit separately reads
 * the TouTiaoAppId and TouTiaoChannel meta-data, stores the app id in Global.TOUTIAO_AID and
 * configures AppLog. The OAID observers here store new OAID values in the edfadeviceids
 * preferences file that getSpOaid reads.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.bdtracker.q5;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.torrevan.baselib.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsTools
{
    /**
     * Wrappers are kept in the order they were added, and every dispatch loop walks them in that
     * order. Nothing removes entries, so calling init or initTT twice adds and initialises a
     * second copy of each wrapper, and dispatch then reaches both copies.
     */
    private static List<StatisticsInterface> adList = new ArrayList<StatisticsInterface>();
    /**
     * Holds the last application passed to init or initTT; getProjectId hands it to TTSDKTools, so
     * it is null until one of them has run.
     */
    private static Application mApplication;

    /** 广点通、Turbo初始化 */
    public static void init(Application application)
    {
        // The loop below runs init only on the two wrappers added here, so wrappers added by
        // initTT are not initialised again.
        adList.add(new GDTSDKTools());
        adList.add(new TurboSDKTools());

        // subList of the last two entries picks exactly the wrappers just added; for example, with
        // three wrappers from initTT already present the size is 5 and the view covers indices 3
        // and 4.
        for (StatisticsInterface ad : adList.subList(adList.size() - 2, adList.size()))
        {
            ad.init(application);
        }

        mApplication = application;

        initOaid(application);
    }

    /**
     * This preferences file name and the OAID key are shared by both observers in this file and by
     * getSpOaid; TTSDKTools.getProjectId writes the same strings spelled out literally.
     */
    private static final String XML_FILE_NAME = "edfadeviceids";
    private static final String OAID = "MSA_OAID";

    /**
     * 检索oaid
     */
    private static void initOaid(Application application) {
        q5 oaidHelper = new q5(application);
        // The observer is registered only when the helper's c field is true; otherwise this path
        // stores no OAID.
        if (oaidHelper.c) {
            oaidHelper.a();
            q5.a(new IOaidObserver() {
                @Override
                public void onOaidLoaded(final Oaid oaid) {
                    System.out.println("OAID.id:" + oaid.id);
                    final String oaidFormXML = SharedPreferencesUtils.getStringValueFormXML(application, XML_FILE_NAME, OAID);
                    // Only a non-empty OAID that differs from the stored one is written, so
                    // repeated callbacks with the same value cause no writes; each new value also
                    // overwrites MSA_AAID with a fixed marker.
                    if (!TextUtils.isEmpty(oaid.id) && !oaidFormXML.equals(oaid.id)) {
                        SharedPreferencesUtils.saveValueToXML(application, XML_FILE_NAME, OAID, oaid.id);
                        //没有取到AAID 以头条获取到的OAID补齐
                        SharedPreferencesUtils.saveValueToXML(application, XML_FILE_NAME, "MSA_AAID", "头条获取");
                    }
                }
            });
        }
    }

    public static void initTT(Application application)
    {
        // Like init, the loop below runs init only on the three wrappers added here.
        adList.add(new TTSDKTools());
        adList.add(new GismSDKTools());
        // 百度
        adList.add(new BaiduOCPCSDKTools());

        // As in init, the last three entries are exactly the wrappers added just above.
        for (StatisticsInterface ad : adList.subList(adList.size() - 3, adList.size()))
        {
            ad.init(application);
        }

        mApplication = application;
    }
    
    public static void start()
    {
        for (StatisticsInterface ad : adList)
        {
            ad.start();
        }
    }

    /**
     * adId values 1 to 5 select the TT, GDT, Baidu, Turbo and Gism wrappers, and any other value
     * returns false. isInit is overwritten by each matching wrapper, so with duplicates the last
     * one wins, and a type not yet added, such as adId 1 before initTT, gives false.
     */
    public static boolean isSDKInit(int adId)
    {
        boolean isInit = false;

        for (StatisticsInterface ad : adList)
        {
            switch (adId)
            {
                case 1: // 头条
                    if (ad instanceof TTSDKTools)
                    {
                        isInit = ((TTSDKTools)ad).isInit();
                    }
                    break;
                case 2: // 广点通
                    if (ad instanceof GDTSDKTools)
                    {
                        isInit = ((GDTSDKTools)ad).isInit();
                    }
                    break;
                case 3: // 百度
                    if (ad instanceof BaiduOCPCSDKTools)
                    {
                        isInit = ((BaiduOCPCSDKTools)ad).isInit();
                    }
                    break;
                case 4: // Turbo
                    if (ad instanceof TurboSDKTools)
                    {
                        isInit = ((TurboSDKTools)ad).isIsinit();
                    }
                    break;
                case 5: // Gism
                    if (ad instanceof GismSDKTools)
                    {
                        isInit = ((GismSDKTools)ad).isIsinit();
                    }
                    break;
                default:
                    break;
            }
        }
        return isInit;
    }
    
    /**
     * 校验通过信息传给平台 ，统计数
     * 
     * @param eventName
     *            事件名称
     */
    public static void register(String eventName)
    {
        // Each wrapper receives eventName as its first argument with newPlayer false; TTSDKTools
        // ignores that flag and always reports true.
        for (StatisticsInterface ad : adList)
        {
            ad.register(eventName, false);
        }
    }

    public static void login(String accountId)
    {
        // Only TTSDKTools wrappers receive this call, so before initTT it does nothing.
        for (StatisticsInterface ad : adList)
        {
            if (ad instanceof TTSDKTools)
            {
                ((TTSDKTools)ad).login(accountId);
            }
        }
    }

    public static void onEventClick(String eventName, HashMap<String, Object> params)
    {
        for (StatisticsInterface ad : adList)
        {
            ad.onEventClick(eventName, params);
        }
    }

    public static void purchase(boolean payState, float price,String orderId) {
        // price is passed on unchanged; TTSDKTools treats it as hundredths of the currency unit.
        for (StatisticsInterface ad : adList) {
            ad.purchase(payState, price,orderId);
        }
    }
    
    public static void onPause(Activity activity)
    {
        for (StatisticsInterface ad : adList)
        {
            ad.onPause(activity);
        }
    }

    /**
     * resume
     * <p/>
     */
    public static void onResume(Activity activity)
    {
        for (StatisticsInterface ad : adList)
        {
            ad.onResume(activity);
        }
    }

    public static void onGameUpgradeRole(int roleLevel) {
        for (StatisticsInterface ad : adList) {
            ad.onGameUpgradeRole(roleLevel);
        }

    }

    public static void onGameCreateRole(String userName) {
        for (StatisticsInterface ad : adList) {
            ad.onGameCreateRole(userName);
        }

    }

    public static void exit() {
        for (StatisticsInterface ad : adList) {
            ad.exit();
        }
    }

    public static void onPassKeyGameCard()
    {
        for (StatisticsInterface ad : adList)
        {
            if (ad instanceof TurboSDKTools)
            {
                ((TurboSDKTools)ad).onPassKeyGameCard();
            }
        }
    }

    public static void onVipLevelUp(int vipLevel)
    {
        for (StatisticsInterface ad : adList)
        {
            if (ad instanceof TurboSDKTools)
            {
                ((TurboSDKTools)ad).onVipLevelUp(vipLevel);
            }
        }
    }

    public static String getProjectId()
    {
        String projectId = "";

        // Returns the channel from the first TTSDKTools wrapper, or "" when initTT has not added
        // one.
        for (StatisticsInterface ad : adList)
        {
            if (ad instanceof TTSDKTools)
            {
                return ((TTSDKTools)ad).getProjectId(mApplication);
            }
        }

        return projectId;
    }

    public static void setTouTiaoInit(final Context context, String deviceId, String imei)
    {
        int toutiaoId = 0;
        int toutiaoChannel = 0;
        String toutiaoIdStr = "";
        String toutiaoChannelStr = "";

        try
        {
            String mPackageName = context.getPackageName();
            ApplicationInfo mApplicationInfo;
            PackageManager packageManager = context.getPackageManager();
            mApplicationInfo = packageManager.getApplicationInfo(mPackageName,
                    PackageManager.GET_META_DATA);
            Bundle mMetaData = mApplicationInfo.metaData;

            boolean containAppid = mMetaData.containsKey("TouTiaoAppId");
            boolean containChannel = mMetaData.containsKey("TouTiaoChannel");
            // The toast only warns and execution continues; Bundle.getInt returns 0 for a missing
            // key, which the check below then catches.
            if (!containAppid || !containChannel)
            {
                Toast.makeText(context, "头条广告相关参数未声明", Toast.LENGTH_SHORT).show();
            }

            toutiaoId = mMetaData.getInt("TouTiaoAppId");
            toutiaoChannel = mMetaData.getInt("TouTiaoChannel");
            toutiaoIdStr = "" + toutiaoId;
            toutiaoChannelStr = "" + toutiaoChannel;
            Logger.d("TTSDK params = aid=" + toutiaoIdStr + " channel=" + toutiaoChannelStr);
            Logger.d("TTSDK deviceId== " + deviceId);

            // Stops when the app id reads as 0, for example when the meta-data key is missing, so
            // AppLog is not initialised and Global.TOUTIAO_AID keeps its previous value.
            if (toutiaoIdStr.isEmpty() || toutiaoIdStr.equals("0"))
            {
                return;
            }

            Global.TOUTIAO_AID = toutiaoIdStr;

            // The id and channel are passed as decimal strings; for example, id 123456 and channel
            // 7 become "123456" and "7".
            InitConfig config = new InitConfig(toutiaoIdStr, toutiaoChannelStr);
            config.setUriConfig(0);
            config.setAbEnable(true);
            config.setAutoStart(true);
            // When an IMEI is passed it is handed to the config and setImeiEnable(false) is set; a
            // null or empty imei skips both calls.
            if (!TextUtils.isEmpty(imei))
            {
                config.setImeiEnable(false);
                config.setAppImei(imei);
            }

            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            // BDConvert receives the AppLog instance here, before AppLog.init runs with the
            // finished config.
            BDConvert.getInstance().init(context, AppLog.getInstance());

            config.setLogEnable(true);
            AppLog.init(context, config);
            // deviceId becomes AppLog's user unique ID; TTSDKTools.exit later replaces it with "".
            AppLog.setUserUniqueID(deviceId);

            AppLog.setOaidObserver(new IOaidObserver()
            {
                @Override
                public void onOaidLoaded(final Oaid oaid)
                {
                    Logger.d("TTSDK init oaid, " + oaid.id);
                    Logger.d("TTSDK init ssid, " + AppLog.getSsid());
                    final String oaidFormXML = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, OAID);
                    // Same write rule as in initOaid, except that the MSA_AAID marker here appends
                    // the current AppLog.getSsid().
                    if (!TextUtils.isEmpty(oaid.id) && !oaidFormXML.equals(oaid.id)) {
                        SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, OAID, oaid.id);
                        //没有取到AAID 以头条获取到的OAID补齐
                        SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, "MSA_AAID", "头条获取:" + com.bytedance.applog.AppLog.getSsid());
                    }
                }
            });
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package and any other exception are both only logged, and the method
            // returns without rethrowing.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.d("TTSDK init fail, " + e.getMessage());
        }
    }

    public static void setPrivacyStatusAgree(){
        for (StatisticsInterface ad : adList)
        {
            // These two calls reach only BaiduOCPCSDKTools wrappers.
            if (ad instanceof BaiduOCPCSDKTools)
            {
                ((BaiduOCPCSDKTools)ad).setPrivacyStatusAgree();
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for (StatisticsInterface ad : adList)
        {
            if (ad instanceof BaiduOCPCSDKTools)
            {
                ((BaiduOCPCSDKTools)ad).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static String getSpOaid(Application application){
        String oaid = "";
        try{
            // Reads the key written by the OAID observers directly from SharedPreferences; it
            // returns "" when the key is absent or the read throws.
            final SharedPreferences sharedPreferences = application.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
            oaid = sharedPreferences.getString(OAID, "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return oaid;
    }
}
