/*
 * Bridge object exposed to a web page: the page sends a JSON message naming a method, a platform
 * and optional content, and the bridge calls the public method of that name by reflection and
 * returns its JSON string. webCallNativeSyn returns the result directly. webCallNativeAsyn
 * delivers it through a CompletionHandler and keeps that handler, so returnString(method, content)
 * can send a later reply. The constructor stores session values such as the token, URLs and mobile
 * number. getSDKInfo packs these with device data into the reply the page reads. Subclasses supply
 * bottomButtonCall, which uiPageAppear feeds with the page code.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.torrevan.baselib.c.Main;
import com.torrevan.baselib.c.Test;
import com.torrevan.baselib.encrypt.SE;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * The page can reach only public methods that take no argument or one String and return a String.
 */
public abstract class JSBridgeBase {
    private String userToken;
    private String serverUrl;
    private String realNameStatus;
    private String gameConventionUrl;
    private String childRuleUrl;
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private boolean isShowLogo;
    private String userId;
    private Activity mActivity;
    private String sdkServerDomainUrl;
    private String userMobile;
    /**
     * Holds the handler of the latest async call; it stays null until webCallNativeAsyn has run
     * once.
     */
    private CompletionHandler<String> mCompletionHandler;


    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String gameConventionUrl,
                        String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, String userMobile, boolean isShowLogo) {
        // Passes an empty realNameStatus, which getSDKInfo then leaves out of its reply.
        this(activity, userToken, serverUrl, userId, "", gameConventionUrl, childRuleUrl, privacyAgreementUrl,
                userAgreementUrl, userMobile, isShowLogo);
    }

    public JSBridgeBase(Activity activity, String userToken, String serverUrl, String userId, String realNameStatus, String gameConventionUrl,
                        String childRuleUrl, String privacyAgreementUrl, String userAgreementUrl, String userMobile, boolean isShowLogo) {
        this.mActivity = activity;
        this.userToken = userToken;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.realNameStatus = realNameStatus;
        this.gameConventionUrl = gameConventionUrl;
        this.childRuleUrl = childRuleUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
        this.userAgreementUrl = userAgreementUrl;
        this.userMobile = userMobile;
        this.isShowLogo = isShowLogo;

    }

    //--------------------------------jsBridge--------------------------------

    //synchronous
    @JavascriptInterface
    public String webCallNativeSyn(Object msg) {
        // A null message returns an empty string without reaching the parser.
        if (msg == null) {
            return "";
        }
        return jsbridgeParse(msg);
    }

    //asynchronous
    @JavascriptInterface
    public void webCallNativeAsyn(Object msg, CompletionHandler<String> handler) {
        // A null message returns without completing the handler, so the page gets no reply.
        if (msg == null) {
            return;
        }
        //Return result
        mCompletionHandler = handler;
        // The handler is stored before parsing so the invoked method can also reply later through
        // returnString(method, content).
        handler.complete(jsbridgeParse(msg));
    }

    private String jsbridgeParse(Object msg) {
        String returnValue = "";
        try {

            // The cast requires a String message; another type throws ClassCastException, which
            // the catch below handles like malformed JSON.
            JSONObject jsonObject = new JSONObject((String) msg);
            // optString gives an empty string for a missing key, so a missing method name fails at
            // lookup and reaches the catch.
            String method = jsonObject.optString("method");
            String platform = jsonObject.optString("platform");
            String content = jsonObject.optString("content");

            //Only calls with platform "3" are handled here
            if (!"3".equals(platform)) {
                // Messages for other platforms return an empty string and show no error tip.
                return "";
            }

            // Missing or empty content, or the literal text null, selects the no-argument
            // overload. Otherwise the raw content is passed as the one argument. For example,
            // {"method":"getSDKInfo","platform":"3"} calls getSDKInfo().
            if (TextUtils.isEmpty(content) || "null".equals(content)){
                //No parameters
                returnValue = invokeWithoutParams(method);
            }else {
                //With parameters
                returnValue = invokeWithString(method, content);
            }
            LogUtils.e("webCallNative ========== " + method +" ======= returnValue: " + returnValue);
        } catch (Exception e) {
            // Any failure, whether bad JSON, an unknown method or an exception thrown inside the
            // invoked method, shows an error tip and leaves returnValue empty.
            if (null != mActivity){
                ErrorTipsUtils.showErrorTips(mActivity, GetResUtils.getString(mActivity, "api_data_error"), ErrorCode.API_DATA_ERROR, GetResUtils.getString(mActivity, "js_fail"));
            }
            e.printStackTrace();
        }
        return returnValue;
    }

    protected String invokeWithString(String method, String content)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // The invoked method's result is cast to String, so a method returning another type throws
        // ClassCastException.
        return (String) bridgeMethod(method, String.class).invoke(this, content);
    }

    protected String invokeWithoutParams(String method)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        return (String) bridgeMethod(method).invoke(this);
    }

    private Method bridgeMethod(String method, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getMethod finds only public methods, including inherited ones such as those of Object.
        Method m = getClass().getMethod(method, parameterTypes);
        // Restricts calls to methods declared in JSBridgeBase or a subclass, so public Object
        // methods such as hashCode cannot be reached by name.
        if (!JSBridgeBase.class.isAssignableFrom(m.getDeclaringClass())) {
            throw new NoSuchMethodException(method);
        }
        return m;
    }

    /**
     * Plain acknowledgement that echoes the method name with platform "1" and no content.
     */
    protected String returnString(String method) throws JSONException {
        JSONObject contentDetail = new JSONObject();
        contentDetail.put("method", method);
        contentDetail.put("platform", "1");
        return contentDetail.toString();
    }

    /**
     * Sends a reply through the stored handler and needs a prior webCallNativeAsyn call, since
     * mCompletionHandler is null until then.
     */
    public void returnString(String method, JSONObject content) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("method", method);
        result.put("platform", "1");
        result.put("content", content);
        mCompletionHandler.complete(result.toString());
    }

    //Get basic information of android sdk
    public String getSDKInfo() throws JSONException {
        JSONObject contentDetail = new JSONObject();

        // With no token passed in, the token is read from the USER preferences and kept in
        // userToken, so later calls reuse it once it is non-empty.
        if (!TextUtils.isEmpty(userToken)) {
            contentDetail.put("token", userToken);
        } else {
            String token = SharedPreferencesUtils.getStringValueFormXML(mActivity, "USER", "TOKEN");
            userToken = token;
            contentDetail.put("token",token);
        }
        // The customer service URL is sent only when the app is not the open edition.
        if (!TextUtils.isEmpty(serverUrl) && !AssetsUtils.getOpenEdition(mActivity)) {
            contentDetail.put("customerServiceUrl", serverUrl);
        }
        // The server domain is decrypted on each call from one of two stored strings, chosen by
        // the debug flag, and left out of the reply when the result is empty.
        if(ConstantUtils.IS_DEBUG) {
            String sdkServerDomain = "fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=";
            sdkServerDomainUrl = Test.decrypt(sdkServerDomain, Main.getAValue());
        } else {
            String sdkServerDomain = "mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=";
            sdkServerDomainUrl = Test.decrypt(sdkServerDomain, Main.getAValue());
        }
        if (!TextUtils.isEmpty(sdkServerDomainUrl)) {
            contentDetail.put("serverDomain",sdkServerDomainUrl);
        }
        if (!TextUtils.isEmpty(realNameStatus)) {
            contentDetail.put("realNameStatus", realNameStatus);
        }
        if (ConstantUtils.isGrayVersion) {
            contentDetail.put("isGrayVersion", "true");
        }
        if (!TextUtils.isEmpty(gameConventionUrl)) {
            contentDetail.put("gameConventionUrl", gameConventionUrl);
        }
        if (!TextUtils.isEmpty(childRuleUrl)) {
            contentDetail.put("childRuleUrl", childRuleUrl);
        }
        if (!TextUtils.isEmpty(privacyAgreementUrl)) {
            contentDetail.put("privacyAgreementUrl", privacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            contentDetail.put("userAgreementUrl", userAgreementUrl);
        }
        if (!TextUtils.isEmpty(userMobile)) {
            contentDetail.put("mobile", userMobile);
        }

        // isShowLogo, color and screenOrientation are always sent; screenOrientation is "1" in
        // landscape and "2" otherwise.
        contentDetail.put("isShowLogo", isShowLogo);
        contentDetail.put("color", "#FE7300");
        contentDetail.put("screenOrientation", DeviceUtils.isLand(mActivity) ? "1" : "2");
        if (AssetsUtils.getOpenEdition(mActivity)) {
            contentDetail.put("isOpenEdition",true);
        }

        /**Generic method, Gson serializes the class object into a json string**/
        Gson gson =  new GsonBuilder().disableHtmlEscaping().create();
        // With HTML escaping off, characters such as < > & = stay literal in the device data
        // before it is parsed into a JSONObject.
        String commonBeanJson = gson.toJson(DeviceUtils.getCommonBean());
        JSONObject commonBeanValue = new JSONObject(commonBeanJson);
        contentDetail.put("common",commonBeanValue);
        JSONObject result = new JSONObject();
        result.put("method", "getSDKInfo");
        result.put("platform", "1");
        result.put("content", contentDetail);
        return result.toString();
    }

    /**exitAPP**/
    public String exitAPP() throws JSONException {
        try {
            // Closes this activity and those below it in the same task before the process is
            // ended.
            mActivity.finishAffinity();
            System.exit(0);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
        return returnString("exitAPP");
    }

    public String closeWebView() throws JSONException {
        // The page is told closeWebView succeeded even when there is no activity to finish.
        if (mActivity != null){
            mActivity.finish();
        }
        return returnString("closeWebView");
    }

    //Use of encryption method
    public String encrptData(String data) throws JSONException {
        // content must be JSON with a sourceData string; getString throws JSONException when it is
        // missing, and jsbridgeParse turns that into an error tip.
        JSONObject jsonObject = new JSONObject(data);
        String sourceData = jsonObject.getString("sourceData");
        //encrpt data
        String encrypted = SE.DO_ENCRYPT_BASE64(sourceData);
        // Carriage returns and line feeds in the encoded text are removed, so the value is one
        // continuous string.
        String encryptedData = encrypted.replaceAll("\\r|\\n", "");
        //Data Content
        JSONObject encrptContent = new JSONObject();
        encrptContent.put("encrptData",encryptedData);
        // Unlike the acknowledgements, this reply carries only content, with no method or platform
        // fields.
        JSONObject result = new JSONObject();
        result.put("content",encrptContent);
        LogUtils.d("Content===" + result.toString());
        return result.toString();
    }

    //Data decryption method
    public String decrptData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String sourceData = jsonObject.getString("sourceData");
        //decrpt data
        String decrypted = SE.DO_DECRYPT_BASE64(sourceData);
        //Data Content
        JSONObject decryptedContent = new JSONObject();
        // The decrypted text is returned as is, with no line stripping.
        decryptedContent.put("decrptData",decrypted);
        JSONObject result = new JSONObject();
        result.put("content",decryptedContent);
        return result.toString();
    }

    //Statistical Report
    public String dataTrack(String content) throws JSONException {
        // Direct callers with empty content get null and nothing is tracked.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject trackInfo = new JSONObject(content);
        parseData(trackInfo);
        return returnString("dataTrack");
    }

    /**
     * content{
     *     "pageCode":""
     * }
     * uiPageAppear
     */
    //Passes the page code of the appearing page on
    public String uiPageAppear(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject contentDetail = new JSONObject(content);
        String pageCode = contentDetail.optString("pageCode");
        // Hands the subclass the page code, or an empty string when pageCode is absent.
        bottomButtonCall(pageCode);
        return returnString("uiPageAppear");
    }

    public abstract void bottomButtonCall(String code);


    /**
     * content{
     *      "dataType":1,
     *      "subType":"",
     *      "eventName":"",
     *      "ext":"",
     *      "zfId":"",
     *      "zfMn":int,
     *      "startTime":long,
     *      "endTime":long,
     *      "timeConsumeName":"",
     * }
     */
    private void parseData(JSONObject baseData) throws JSONException {
        // optInt gives 0 when dataType is missing or not numeric, so such records match neither
        // branch and are dropped.
        int dataType = baseData.optInt("dataType");
        if (1 == dataType) {
            //event
            parseTypeOneData(baseData);
        } else if (2 == dataType) {
            //time statistics
            parseTypeTwoData(baseData);
        }
    }

    private void parseTypeOneData(JSONObject baseData){
        String subType = baseData.optString("subType");
        String eventName = baseData.optString("eventName");
        // Any subType other than Click or ZF is ignored.
        if ("Click".equals(subType)) {//Click
            clickEvent(eventName, baseData);
        } else if ("ZF".equals(subType)) {//payment
            payEvent(eventName, baseData);
        }
    }

    private void payEvent(String eventName, JSONObject baseData) {
        String zfId = baseData.optString("zfId");
        int zfMn = baseData.optInt("zfMn");
        String ext = baseData.optString("ext");
    }

    private void clickEvent(String eventName, JSONObject baseData) {
        String ext = baseData.optString("ext");
    }

    public void parseTypeTwoData(JSONObject baseData) throws JSONException {
        // getString throws JSONException when timeConsumeName is missing, and this propagates out
        // of dataTrack; startTime and endTime default to 0.
        String timeConsumeName = baseData.getString("timeConsumeName");
        long startTime = baseData.optLong("startTime");
        long endTime = baseData.optLong("endTime");
    }


    public interface JSInterface {
        void updateNoticeView(int status);
    }


}
