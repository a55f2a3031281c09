package com.torrevan.baselib.view;

import android.app.Activity;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

public abstract class BaseActivity extends Activity {
    protected Activity mActivity;

    public abstract void initView();

    public abstract void initData();

    public abstract void showLoading();

    public abstract void cancelLoading();

    public void toast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected int findLayoutId(String assets) {
        return GetResUtils.getLayoutId(this, assets);
    }

    protected <T extends View> T findViewId(String assets) {
        return findViewById(GetResUtils.getId(this, assets));
    }

    protected int findStringId(String assets) {
        return GetResUtils.getStringId(this, assets);
    }

    protected int findDrawableId(String assets) {
        return GetResUtils.getDrawableId(this, assets);
    }
}
