/*
 * Runs one Request off the main thread. onPreExecute may show a loading dialog, and doInBackground
 * sends the first request through HttpHelper by its method and parses the response text with Gson
 * into the given Type. onPostExecute hides the dialog and passes the parsed value, or null on any
 * failure, to the callback. The dialog field is shared by showLoading and hideLoading, so hiding
 * only acts once a dialog was created.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;

public class RequestTask<T> extends AsyncTask<Request, Object, T> {

    public Context context;

    private ResultCallback<T> callback;
    private Type type;

    private boolean silent; //为true时不显示loading
    private LoadingDialog dialog = null;

    public RequestTask(Context context, Type type, boolean silent, ResultCallback<T> resultCallback) {
        this.context = context;
        this.callback = resultCallback;
        this.type = type;
        this.silent = silent;
    }

    /**
     * 开启loading，调用该方法前务必设置context，type
     */
    public void showLoading() {
        // The dialog is shown only when silent is false, the stored "privacy"/"isAgree" flag is
        // true and an unfinished Activity can be found from the context.
        boolean isAgreed = SharedPreferencesUtils.getBooleanValueFormXML(context, "privacy", "isAgree");
        if(!silent && isAgreed) {
            if(null != context) {
                Activity activity = SdkTools.findActivity(context);
                if (activity != null && !activity.isFinishing()) {
                    dialog = new LoadingDialog(activity);
                    Window win = dialog.getWindow();
                    // A ColorDrawable of 0 makes the window background fully transparent.
                    win.setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * 关闭loading
     */
    public void hideLoading() {
        if(!silent && null != context && null != dialog) {
            dialog.dismiss();
            // Clearing the field makes any later call a no-op.
            dialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        showLoading();
    }

    @Override
    protected T doInBackground(Request... params) {
        return requestAndParse(params);
    }

    /** 请求网络 */
    protected T requestAndParse(Request... params) {
        LogUtils.d("-----------RequestTask----------------1");
        // Only params[0] is sent, and further requests are ignored. A null result from HttpHelper
        // reaches the callback as null, without an error tip.
        String result = sendRequest(params[0]);
        if(result == null) {
            return null;
        }
        T data;
        try {
            // The error JSON that HttpHelper builds, with code and msg, is parsed with this same
            // Type as well.
            data = new Gson().fromJson(result, type);
        } catch (JsonSyntaxException e) {
            // After a parse failure the dialog is hidden here, so the hideLoading call in
            // onPostExecute finds it null and does nothing.
            hideLoading();
            ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context,"api_data_error"), ErrorCode.API_DATA_ERROR, e.getMessage());
            e.printStackTrace();
            return null;
        }
        return data;
    }

    @Override
    protected void onPostExecute(T result) {
        hideLoading();
        try {
            // A JSONException thrown by the callback is printed and not rethrown.
            callback.onResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    interface ResultCallback<T> {
        void onResult(T result) throws JSONException;
    }

    /** 按请求方式发送请求 */
    private String sendRequest(final Request request){
        LogUtils.d("-----------RequestTask----------------2");
        String result = null;
        // A method other than these four leaves result null.
        switch (request.getMethod()) {
            case GET://GET方式
            case DELETE:
                LogUtils.d("-----------RequestTask-------GET----DELETE-----3");
                result = HttpHelper.get(request);
                break;
            case PUT://PUT方式
            case POST://POST方式
                LogUtils.d("-----------RequestTask-------PUT----POST-----3");
                result = HttpHelper.post(request);
                break;
        }
        return result;
    }
}
