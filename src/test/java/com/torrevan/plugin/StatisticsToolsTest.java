/*
 * Robolectric test that writes manifest meta-data for two SDKs only, then runs StatisticsTools'
 * setup calls in order: setTouTiaoInit, init, initTT, start. It then checks, through the static
 * recorders of the stubbed SDK classes, which wrappers started and what each received. The
 * recorders are static lists, so their contents last for the whole JVM.
 */
package com.torrevan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.turbo.sdk.Turbo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatisticsToolsTest {

    @Test
    public void initStartsOnlyConfiguredWrappersAndEventsReachThem() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("TouTiaoAppId", 1001);
        meta.putInt("TouTiaoChannel", 7);
        meta.putInt("gdtActionSetID", 2002);
        meta.putString("gdtAppSecretKey", "gdt-key");
        // Meta-data is written into the package info that StatisticsTools reads; the keys for
        // Baidu, Gism and Turbo are left out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        // The device id given here is what AppLog later reports as userUniqueID.
        StatisticsTools.setTouTiaoInit(app, "device-1", "");
        StatisticsTools.init(app);
        StatisticsTools.initTT(app);
        StatisticsTools.start();

        // Only two of the five wrappers report started, matching the two SDKs given meta-data.
        assertTrue(StatisticsTools.isSDKInit(1));
        assertTrue(StatisticsTools.isSDKInit(2));
        assertFalse(StatisticsTools.isSDKInit(3) || StatisticsTools.isSDKInit(4) || StatisticsTools.isSDKInit(5));

        StatisticsTools.register("Account");
        StatisticsTools.purchase(true, 600, "order-1");

        // GDT gets the purchase amount as passed, 600, while AppLog below gets currency_amount 6,
        // so the amount sent to AppLog is divided by 100.
        assertEquals(Arrays.asList("START_APP", "REGISTER Account true", "PURCHASE 1 CNY 600 true"), GDTAction.actions);
        assertEquals("2002", GDTAction.actionSetId);
        assertEquals(2, AppLog.events.size());
        assertEquals("register {\"method\":\"Account\",\"is_success\":true}", AppLog.events.get(0));
        // Only the amount is matched, since the other purchase fields are not checked.
        assertTrue(AppLog.events.get(1), AppLog.events.get(1).matches("purchase \\{.*\"currency_amount\":6}"));
        assertEquals("device-1", AppLog.userUniqueID);
        assertTrue(BaiduAction.actions.isEmpty() && GismSDK.events.isEmpty() && Turbo.events.isEmpty());
    }
}
