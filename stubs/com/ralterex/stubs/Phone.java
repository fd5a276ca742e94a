package com.ralterex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start. Robolectric is the phone, with NFC present and on: it starts the launcher activity
 * (Welcome), lets the splash's two seconds pass, starts the activity Welcome asked for with
 * Welcome's own intent, and prints which screen shows and the text of any dialog or toast.
 * Run it with `mvn test -Dtest=Phone`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                activityClass(launch), launch).setup();
        show(splash.get());

        // The fetch runs on its own thread in real time; the splash's delay on the phone's clock
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("Phone: " + splash.get().getClass().getSimpleName()
                + (splash.get().isFinishing() ? " finished, " : " still running, ")
                + "asked for " + next.getComponent().getShortClassName() + " with VERSION \""
                + next.getStringExtra("VERSION") + "\"");
        show(Robolectric.buildActivity(activityClass(next), next).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("Phone: the screen shows " + activity.getClass().getSimpleName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("Phone: dialog: " + title.getText() + ": " + message.getText());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Phone: toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowDialog.reset();
        ShadowToast.reset();
    }
}
