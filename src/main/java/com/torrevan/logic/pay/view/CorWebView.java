/*
 * Thin DWebView subclass whose two constructors only forward to the parent, so it can be created
 * in code or inflated from an XML layout.
 */
package com.torrevan.logic.pay.view;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/**
 * 布局中使用的网页控件
 */
public class CorWebView extends DWebView {

    public CorWebView(Context context) {
        super(context);
    }

    public CorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
