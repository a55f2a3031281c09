/*
 * Each instance of this class or a subclass gets its own common value, built by
 * DeviceUtils.getCommonBean when the object is constructed.
 */
package com.torrevan.baselib.data;

import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.utils.DeviceUtils;

/**
 * 请求参数基类：每个请求体都带 common（验证码重试时在其中加入 requestLimit）
 */
public class MRequestBase {
    private CommonBean common = DeviceUtils.getCommonBean();
}
