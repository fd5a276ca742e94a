/*
 * Checks Welcome's timed hand-over to MainActivity, and that the published version it passes in
 * the VERSION extra reaches MainActivity's update dialog. Time on the main looper is advanced by
 * hand, so the delay is checked on both sides of two seconds.
 */
package com.ralterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    // The splash hands on to MainActivity after two seconds, with a VERSION extra, and ends
    @Test
    public void splashOpensMainActivityWithVersionAfterTwoSeconds() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        // At 1.9 seconds nothing has started yet, and the next 100 ms crosses the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("VERSION"));
        assertTrue(welcome.isFinishing());
    }

    // The version that the vendor's server (the stand-in) publishes reaches
    // MainActivity, which names it in the update dialog
    @Test
    public void publishedVersionReachesMainActivityAndTheUpdateDialog() throws Exception {
        // The expected version is the trimmed text of stubs/app_version.txt, read relative to the
        // working directory.
        String published = new String(Files.readAllBytes(Paths.get("stubs/app_version.txt"))).trim();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Two real seconds pass before the looper's clock moves on two seconds, which fires the
        // hand-over.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(published, next.getStringExtra("VERSION"));

        // MainActivity, built from that intent, shows the update dialog as its first dialog, with
        // the published version in the message.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        TextView message = update.findViewById(android.R.id.message);
        assertEquals("Version " + published + " is published.", message.getText().toString());
    }
}
