// Stand-in for the com.bytedance.ads.convert conversion SDK (not served here): only the members this project calls.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here, whereas the real SDK sets up conversion tracking.
     */
    public void init(Context context, AppLog appLog) {
    }
}
