/*
 * Base for dialogs tied to an Activity that look up layouts, views, strings, colors and drawables
 * by resource name rather than by generated IDs. The constructor makes the window transparent,
 * untitled and non-cancelable. onCreate registers the dialog with DialogManager under its name,
 * then turns on immersive mode if it is off. Subclasses call setLayoutByName, which picks the
 * portrait or landscape layout from the activity's current orientation and then runs initView
 * before initData, so views exist before data is bound.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

public abstract class BaseDialog extends Dialog {
    private Activity mActivity;
    private long lastClick = 0;
    private String dialogName;


    public BaseDialog(Activity context, String dialogName) {
        super(context);
        this.mActivity = context;
        this.dialogName = dialogName;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before any setContentView; here content is set only
        // later, by setLayoutByName.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so code must dismiss it, for
        // example through DialogManager.finishDialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogManager.getInstance().addDialog(mActivity, this, dialogName);
        if(!AndroidSystemUtils.isImmersiveModeEnabled(mActivity))
            AndroidSystemUtils.setImmersiveMode(mActivity);

    }

    public void setLayoutByName(String portrait, String landscape) {
        // The orientation is read once, when the layout is set.
        if (!isLandscape()) {
            setContentView(GetResUtils.getLayoutId(mActivity, portrait));
        } else {
            setContentView(GetResUtils.getLayoutId(mActivity, landscape));
        }
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public boolean isLandscape() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void toast(String msg) {
        ToastUtils.show(mActivity, msg);
    }

    /**
     * Debounce: a call within 1000 ms of the last accepted one returns false and leaves lastClick
     * unchanged. For example, clicks at t, t+600 and t+1200 ms give true, false, true, and a gap
     * of exactly 1000 ms is rejected.
     */
    protected boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;

    }

    /**
     * T is inferred from the caller's assignment, so a view of another type fails with
     * ClassCastException at the call site.
     */
    protected<T extends View> T findViewId(String name){
        return findViewById(GetResUtils.getId(mActivity, name));
    }

    protected int findStringId(String name){
       return GetResUtils.getStringId(mActivity, name);
    }

    protected int findColorId(String name){
       return GetResUtils.getColorId(mActivity, name);
    }

    protected int findDrawableId(String name){
        return GetResUtils.getDrawableId(mActivity, name);
    }

}
