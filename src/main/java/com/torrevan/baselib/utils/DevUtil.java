/*
 * Fixes the font scale of new contexts and Resources to the class-wide fontScale value, and offers
 * small permission and activity-recreation helpers. attachBaseContext and getResources both copy
 * the current Configuration and set its fontScale, so text size follows this class rather than the
 * system font setting. Below API 17 both return their input unchanged.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class DevUtil {

    /**
     * Private and never reassigned in this class, so both font helpers pin the scale to 1.
     */
    private static float fontScale = 1; //字体缩放比



    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    //更新字体
    public static Context attachBaseContext(Context context) {
        // createConfigurationContext exists only from API 17, so older devices keep the system
        // scale.
        if (Build.VERSION.SDK_INT < 17) {
            return context;
        }
        final Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = fontScale;
        return context.createConfigurationContext(config);
    }
    //更新字体
    public static Resources getResources(Context context,Resources res) {
        if (Build.VERSION.SDK_INT < 17) {
            return res;
        }
        Configuration config = new Configuration(res.getConfiguration());
        // A new context is built only when the scales differ. For example, a system scale of 1.3
        // against 1 yields new Resources, while 1 against 1 returns res as it is.
        if(config.fontScale!=fontScale){
            config.fontScale = fontScale;
            return context.createConfigurationContext(config).getResources();
        }
        return res;
    }


    public static void recreate(Activity activity) {
        activity.recreate();
    }

}
