package com.ralterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(boolean nfcHardware, boolean nfcEnabled) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(nfcHardware);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfcHardware);
        if (nfcHardware) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcEnabled);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Job 4
    @Test
    public void withoutNfcHardwareTheDialogsOkClosesTheApp() {
        start(false, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_msg_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNfcSwitchedOffAToastTellsSo() {
        start(true, false);
        assertEquals(activity.getString(R.string.toast_nfc_dis), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 8
    @Test
    public void helpShowsTheVersion() {
        start(true, true);
        view(R.id.ibtnHep).performClick();
        assertEquals(activity.getString(R.string.version), toast());
    }

    // Job 6
    @Test
    public void modifyIsRefusedBeforeARead() {
        start(true, true);
        view(R.id.ibtnModify).performClick();
        assertEquals(activity.getString(R.string.toast_mode_dis), toast());
    }
}
