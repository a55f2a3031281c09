/*
 * Abstract activity base for the SDK's screens. It declares view, data and loading hooks for
 * subclasses and offers name-based resource helpers that resolve through GetResUtils. toast goes
 * through ToastUtils, so it can be called from any thread.
 */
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

    protected int findLayoutId(String name) {
        return GetResUtils.getLayoutId(this, name);
    }

    protected <T extends View> T findViewId(String name) {
        // The generic return type lets callers assign the result to any View subtype without a
        // cast; a wrong subtype fails with ClassCastException at that assignment.
        return findViewById(GetResUtils.getId(this, name));
    }

    protected int findStringId(String name) {
        return GetResUtils.getStringId(this, name);
    }

    protected int findDrawableId(String name) {
        return GetResUtils.getDrawableId(this, name);
    }
}
