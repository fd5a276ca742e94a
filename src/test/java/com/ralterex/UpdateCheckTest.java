/*
 * Checks when UpdateCheck.isNewVersionAvailable shows its dialog, using a Welcome activity as the
 * dialog's context and a Bundle that holds only the VERSION extra.
 */
package com.ralterex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Activity activity = Robolectric.buildActivity(Welcome.class).setup().get();

    private static Bundle version(String text) {
        Bundle extras = new Bundle();
        extras.putString("VERSION", text);
        return extras;
    }

    // Compared part by part as numbers, so 2.10 is newer than 2.04 and 2.4 is not
    @Test
    public void newerVersionShowsTheDialog() {
        // 2.10 compares as parts 2 and 10, so it is newer than this build's version, and the
        // dialog message names it.
        assertTrue(UpdateCheck.isNewVersionAvailable(activity, version("2.10")));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("2.10"));
    }

    @Test
    public void sameOlderEmptyOrUnreadableVersionShowsNothing() {
        // 2.04 and 2.4 both parse to parts 2 and 4, so neither is newer. n/a fails to parse, and
        // the empty text is refused before any comparison.
        for (String text : new String[]{"2.04", "2.4", "1.99", "", "n/a"}) {
            assertFalse(text, UpdateCheck.isNewVersionAvailable(activity, version(text)));
        }
        assertFalse(UpdateCheck.isNewVersionAvailable(activity, null));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
