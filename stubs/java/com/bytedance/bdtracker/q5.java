// Stand-in for the com.bytedance.applog analytics SDK (not served here): only the members this project calls.
package com.bytedance.bdtracker;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;

/** OAID helper: c = lookup supported, a() starts it, a(observer) hands the result over. */
public class q5 {
    public boolean c = true;

    public q5(Context context) {
    }

    public void a() {
    }

    public static void a(IOaidObserver observer) {
        observer.onOaidLoaded(new IOaidObserver.Oaid(AppLog.oaid));
    }
}
