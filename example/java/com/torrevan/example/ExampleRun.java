/*
 * Drives ExampleGameActivity under Robolectric from launch through init, the privacy consent and a
 * handful of button clicks, then prints the collected transcript. The SDK answers asynchronously,
 * so each step clicks, advances the main looper in small slices and polls a condition with
 * waitFor. After each step, shows() records whatever dialog, toast or started activity appeared
 * since the last check. The shownDialog and shownToast fields carry that state between checks, so
 * each dialog or toast is reported only once.
 */
package com.torrevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torrevan.StandInTestBase;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.impl.SdkInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Runs the example game under Robolectric against the stand-in backend (StandInTestBase starts it and sets
 * edf.api.host), clicks through the first run and prints what the SDK shows and what the notifiers receive.
 * Not part of the test run:  mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun extends StandInTestBase {
    private ExampleGameActivity game;
    /**
     * The last dialog and toast that were reported; shows() compares against them so it does not
     * report the same one twice.
     */
    private Dialog shownDialog;
    private String shownToast;

    @Test
    public void run() throws Exception {
        ExampleGameActivity.log("stand-in backend on " + server.url());
        // The game's manifest meta-data: no attribution ids (with no meta-data at all the SDK's attribution wrappers throw).
        declareMetaData(new Bundle());
        // setup() takes the activity through create, start and resume, so the adapter lifecycle
        // forwards have already run before the first click.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        click("init");
        // The init click is answered with a privacy dialog, and nothing can go on until that
        // dialog is the latest one on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        shows();
        ExampleGameActivity.log("agree to the privacy dialog");
        click(shownDialog, "edf_privacy_agree_btn");
        // Init waits 2 s for device ids; the adapter tells the host 3 s after init answers.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> SdkInitManager.initSucceeded);
        // What the backend recorded during init: the device ids it received and the activations.
        ExampleGameActivity.log("stand-in backend: device ids " + server.devices.values() + ", activations " + server.activations);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> ExampleGameActivity.transcript.contains("InitNotifier.onSuccess"));
        shows();
        // Each click is followed by shows(), so whatever a button opened is logged right after
        // that button's click line.
        for (String label : new String[]{"showPrivacyDialog", "initSdk", "getChannelSortId", "userCenter", "login"}) {
            click(label);
            shows();
        }
        // pause, stop and destroy are forwarded to the adapter, and this happens before the
        // transcript is printed, so any lines they produce are included.
        controller.pause().stop().destroy();
        System.out.println("\n=== example run ===");
        ExampleGameActivity.transcript.forEach(System.out::println);
    }

    /**
     * An unknown label makes findViewWithTag return null, and performClick then throws
     * NullPointerException. After the click, 20 rounds of 150 ms looper idling and a 40 ms sleep
     * give 3 s of looper time and about 0.8 s of wall time for background work to post back.
     */
    private void click(String label) throws InterruptedException {
        View button = game.getWindow().getDecorView().findViewWithTag(label);
        button.performClick();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }

    /** Prints the dialogs, toasts and screens the SDK opened since the last look. */
    private void shows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported only when it differs from the last one reported and is still
        // showing.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            ExampleGameActivity.log("SDK shows dialog " + dialog.getClass().getSimpleName());
            View text = view(dialog, "edf_privacy_des_web");
            // Only a dialog that contains the edf_privacy_des_web view has its text printed. The
            // regex removes anything shaped like a tag, so "<p>Hi</p>" becomes "Hi".
            if (text != null) {
                ExampleGameActivity.log("  text: " + shadowOf((WebView) text).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]+>", ""));
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Toasts are compared by their text, so a second toast with the same text is not reported.
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            ExampleGameActivity.log("SDK shows toast: " + toast);
        }
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // logs every screen opened since the last check.
        for (Intent screen; (screen = shadowOf(game).getNextStartedActivity()) != null; ) {
            ExampleGameActivity.log("SDK opens screen " + screen.getComponent().getShortClassName());
        }
    }
}
