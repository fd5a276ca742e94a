/*
 * Drives MainActivity under Robolectric, from its lifecycle and NFC availability through to reads
 * and writes on DriverTag tags, and checks the views, toasts, dialogs and the blocks left on the
 * tag. A read or write takes two steps: the button opens the waiting dialog with nfc_near, and tap
 * delivers the tag that completes it. The blocks used are 0x3C for the model ID, 0x00 and 0x01 for
 * the currents, 0x20 and 0x21 for the current limits, 0x15 for flags, 0x16 to 0x19 for colours in
 * mirek, 0x1A for the option byte, and 248 and 249 for the pulse widths.
 */
package com.ralterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralterex.stubs.DriverTag;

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

    /**
     * Hardware presence is set on both the adapter shadow and the package manager so that the two
     * agree. Without hardware there is no adapter to switch on or off. setup() takes the activity
     * through create, start and resume.
     */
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

    /** A driver of ModelBase's model number, read as 500 mA and 2700K to 6500K by default */
    static DriverTag driver(int number, DriverTag.Chip chip) {
        // Model numbers count from 1. Blocks 0x00, 0x01 and 0x21 take the model's minimum current
        // and 0x20 its maximum. 0x17 and 0x18 hold the cool and warm colours, 153 and 370 mirek,
        // which the fields show as 6500K and 2700K. 0x19 holds the warm physical limit, and byte 2
        // of 0x15 at 1 selects the wide colour range.
        ModelStructure model = new ModelBase().mModelStructures[number - 1];
        DriverTag driver = new DriverTag(chip, 256);
        driver.setHex(0x3C, model.strID);
        driver.setBlock(0x00, model.intMinCurrent);
        driver.setBlock(0x01, model.intMinCurrent);
        driver.setBlock(0x21, model.intMinCurrent);
        driver.setBlock(0x20, model.intMaxCurrent);
        driver.setBlock(0x16, 100);
        driver.setBlock(0x17, 153);
        driver.setBlock(0x18, 370);
        driver.setBlock(0x19, 500);
        driver.setBlock(0x15, (byte) 0, (byte) 0, (byte) 1, (byte) 0);
        return driver;
    }

    private void tap(DriverTag driver) {
        // controller.newIntent reaches onNewIntent as foreground dispatch would. Each call makes a
        // new DriverTag.tag(), so every tap starts a fresh password session.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, driver.tag()));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int resultImage() {
        return shadowOf(((ImageView) view(R.id.imgState)).getDrawable()).getCreatedFromResId();
    }

    private void read(DriverTag driver) {
        // The click opens the waiting dialog, and the tap then completes the read.
        view(R.id.ibtnRead).performClick();
        tap(driver);
    }

    private void edit(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutNfcHardwareTheDialogsOkClosesTheApp() {
        start(false, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_msg_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The click's work runs only once the main looper is idled.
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

    @Test
    public void helpShowsTheVersion() {
        start(true, true);
        view(R.id.ibtnHep).performClick();
        assertEquals(activity.getString(R.string.version), toast());
    }

    @Test
    public void foregroundDispatchFollowsResumeAndPause() {
        start(true, true);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        assertSame(activity, adapter.getEnabledActivity());
        // Null filters let the foreground dispatch take any tag.
        assertNull(adapter.getFilters());
        controller.pause();
        assertSame(activity, adapter.getDisabledActivity());
    }

    // A DT8 model with two channels, on an ST25DV
    @Test
    public void readShowsTheModelCurrentsRangeAndColours() {
        start(true, true);
        DriverTag driver = driver(1, DriverTag.Chip.ST25DV);
        driver.setBlock(0x00, 450);
        driver.setBlock(0x01, 350);
        driver.setBlock(0x15, (byte) 0, (byte) 0, (byte) 1, (byte) 1);

        view(R.id.ibtnRead).performClick();
        // Before the tap, the read has only opened its dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.nfc_near, resultImage());
        tap(driver);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("LTDC25W700NZ-T2CH", text(R.id.tvModel));
        assertEquals("450", text(R.id.edtCurrentW));
        assertEquals("350", text(R.id.edtCurrentW2));
        assertEquals(View.VISIBLE, view(R.id.edtCurrentW2).getVisibility());
        // The expected texts keep the activity's spacing. 1500 to 10000K is the wide range,
        // selected by byte 2 of 0x15.
        assertEquals("200 ~ 700  mA", text(R.id.tvRange));
        assertEquals("2700", text(R.id.edtColorWarm));
        assertEquals("6500", text(R.id.edtColorCool));
        assertEquals("1500  ~  10000K", text(R.id.tvRangeTitles3));
        assertEquals(View.VISIBLE, view(R.id.edtColorWarm).getVisibility());
        assertEquals(View.GONE, view(R.id.selDaliPower).getVisibility());
        assertEquals(R.drawable.nfc_ok2, resultImage());
    }

    // The option choices a model has, as the option byte holds them
    @Test
    public void readShowsEachOptionTheModelHas() {
        start(true, true);
        DriverTag driver = driver(22, DriverTag.Chip.M24LR);
        // An M24LR chip with a 4-byte password. The -1 in the last option byte marks a feature the
        // model lacks.
        driver.setBlock(0x1A, (byte) 1, (byte) 0, (byte) 1, (byte) -1);
        read(driver);

        assertEquals("LEDC45W1050NLRZ-D4I-W", text(R.id.tvModel));
        assertEquals(View.VISIBLE, view(R.id.selDaliPower).getVisibility());
        assertEquals(1, ((Spinner) view(R.id.selDaliPower)).getSelectedItemPosition());
        assertEquals(View.GONE, view(R.id.selDimmerType).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.selBLEdongle).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tvBLEdongle).getVisibility());
        assertEquals(1, ((Spinner) view(R.id.selBLEdongle)).getSelectedItemPosition());
        assertEquals(View.GONE, view(R.id.edtColorWarm).getVisibility());
    }

    // A wrong password, a failed read and an unknown ID each clear the screen
    @Test
    public void failedReadsClearTheScreenAndShowTheErrorImage() {
        start(true, true);
        // Three ways to fail: a password other than the one the app presents, a chip of only 0x30
        // blocks so that the ID at 0x3C lies past its end, and an ID that no model has.
        DriverTag wrongPassword = driver(4, DriverTag.Chip.M24LR);
        wrongPassword.setPassword((byte) 1, (byte) 2, (byte) 3, (byte) 4);
        DriverTag tooSmall = new DriverTag(DriverTag.Chip.ST25DV, 0x30);
        DriverTag unknown = driver(4, DriverTag.Chip.M24LR);
        unknown.setHex(0x3C, "484550204E46432039393939");

        for (DriverTag driver : new DriverTag[]{wrongPassword, tooSmall, unknown}) {
            // A good read first fills the screen, so the empty fields after the failed read show
            // that the screen was cleared.
            read(driver(4, DriverTag.Chip.M24LR));
            assertEquals("LWDC25W600NLR", text(R.id.tvModel));
            read(driver);
            assertEquals("", text(R.id.tvModel));
            assertEquals("", text(R.id.edtCurrentW));
            assertEquals(R.drawable.nfc_wrong2, resultImage());
        }
    }

    @Test
    public void modifyIsRefusedBeforeAReadThenOpensTheFieldAndEnterClosesTheKeyboard() {
        start(true, true);
        view(R.id.ibtnModify).performClick();
        assertEquals(activity.getString(R.string.toast_mode_dis), toast());

        read(driver(1, DriverTag.Chip.ST25DV));
        EditText warm = view(R.id.edtColorWarm);
        assertFalse(warm.isFocusable());
        // After a read the warm field stays non-focusable until its modify button opens it. The
        // button then focuses the field, raises the keyboard and resets the image to nfc_near.
        view(R.id.ibtnModifyWarm).performClick();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(warm.isFocusable());
        assertTrue(warm.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(R.drawable.nfc_near, resultImage());

        // The key-down of Enter alone hides the keyboard.
        warm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    // A DT8 model's currents, range, colours and option byte
    @Test
    public void writeStoresTheEditedValuesOnTheDriver() {
        start(true, true);
        DriverTag driver = driver(1, DriverTag.Chip.ST25DV);
        read(driver);
        edit(R.id.edtCurrentW, "600");
        edit(R.id.edtColorWarm, "3000");
        edit(R.id.edtColorCool, "5000");
        view(R.id.ibtnWrite).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(driver);

        // Both current blocks take 600, and the limits keep 200 and 700. 3000K is 333 mirek
        // (1000000 / 3000), stored in 0x18 and 0x19, and 5000K is 200, stored in 0x17 and 0x16.
        // 0xFFFFFF00 is -1 for each of the three features model 1 lacks, followed by 0 for colour
        // lock off.
        assertEquals(600, driver.getInt(0x00));
        assertEquals(600, driver.getInt(0x01));
        assertEquals(200, driver.getInt(0x21));
        assertEquals(700, driver.getInt(0x20));
        assertEquals(333, driver.getInt(0x18));
        assertEquals(333, driver.getInt(0x19));
        assertEquals(200, driver.getInt(0x17));
        assertEquals(200, driver.getInt(0x16));
        assertEquals(0xFFFFFF00, driver.getInt(0x1A));
        assertEquals(R.drawable.nfc_ok2, resultImage());
    }

    // An ST25DV PWM model also gets its pulse widths; 775 mA on model 30 is 11575 of 16000
    @Test
    public void writeSetsThePwmBlocksOfAPwmModel() {
        start(true, true);
        DriverTag driver = driver(30, DriverTag.Chip.M24LR);
        read(driver);
        edit(R.id.edtCurrentW, "775");
        view(R.id.ibtnWrite).performClick();
        tap(driver);

        assertEquals(775, driver.getInt(0x00));
        // Stored byte-reversed, the block reads 0xAD373E80. The low half, 0x3E80, is the period
        // 16000, and the high half, 0xAD37, is 0x8000 plus 0x2D37, a width of 11575. Blocks 248
        // and 249 both get this value.
        assertEquals(0x803E37AD, driver.getInt(248));
        assertEquals(0x803E37AD, driver.getInt(249));
        assertEquals(R.drawable.nfc_ok2, resultImage());
    }

    // What the write refuses
    @Test
    public void writeRefusesBadValuesAndAnotherColourRange() {
        start(true, true);
        DriverTag driver = driver(1, DriverTag.Chip.ST25DV);
        read(driver);
        // An empty text, and one mA outside each end of 200 to 700, are refused at the click
        // before any dialog opens.
        for (String current : new String[]{"", "199", "701"}) {
            edit(R.id.edtCurrentW, current);
            view(R.id.ibtnWrite).performClick();
            assertEquals(activity.getString(R.string.toast_number_err), toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The tap finds no pending write, so 0x00 keeps the minimum current.
        tap(driver);
        assertEquals(200, driver.getInt(0x00));

        edit(R.id.edtCurrentW, "300");
        view(R.id.ibtnWrite).performClick();
        // Zeroing 0x15 between the click and the tap drops the wide range that the read saw. The
        // write then refuses with toast_color_range_err and stores nothing.
        driver.setBlock(0x15, 0);
        tap(driver);
        assertEquals(activity.getString(R.string.toast_color_range_err), toast());
        assertEquals(200, driver.getInt(0x00));
        assertEquals(R.drawable.nfc_wrong2, resultImage());
    }

    /** Reads a DT8 driver with the given lock, range and physical limits, then tries a write */
    private boolean colourAccepted(boolean locked, boolean wideRange, int phyWarm, String warmKelvin) {
        DriverTag driver = driver(1, DriverTag.Chip.ST25DV);
        driver.setBlock(0x1A, (byte) 0, (byte) 0, (byte) 0, (byte) (locked ? 1 : 0));
        driver.setBlock(0x15, (byte) 0, (byte) 0, (byte) (wideRange ? 1 : 0), (byte) 0);
        driver.setBlock(0x19, phyWarm);
        read(driver);
        edit(R.id.edtColorWarm, warmKelvin);
        ShadowToast.reset();
        view(R.id.ibtnWrite).performClick();
        boolean accepted = toast() == null && ShadowDialog.getLatestDialog().isShowing();
        tap(driver);
        return accepted;
    }

    // checkVariable's colour limits: the wide range reaches 1500K (666), the narrow one 2000K (500);
    // a locked colour also keeps within the driver's own physical limits
    @Test
    public void colourLimitsFollowTheLockAndTheRange() {
        start(true, true);
        // 1600K is 625 mirek: within the wide range's 666 but past the narrow range's 500, while
        // 2000K sits exactly on 500. When locked, the warm limit in 0x19 also applies: 500 refuses
        // 625 and 625 admits it, yet the narrow range still refuses. A 7000K warm value beside the
        // 6500K cool value read is refused, and so is 0K.
        assertTrue(colourAccepted(false, true, 500, "1600"));
        assertFalse(colourAccepted(false, false, 500, "1600"));
        assertTrue(colourAccepted(false, false, 500, "2000"));
        assertFalse(colourAccepted(true, true, 500, "1600"));
        assertTrue(colourAccepted(true, true, 625, "1600"));
        assertFalse(colourAccepted(true, false, 625, "1600"));
        assertFalse(colourAccepted(false, true, 500, "7000"));
        assertFalse(colourAccepted(false, true, 500, "0"));
    }
}
