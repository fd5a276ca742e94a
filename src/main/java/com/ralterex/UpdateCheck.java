package com.ralterex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Compares the published version that Welcome fetched with the version of this build.
 */
public class UpdateCheck {

    /**
     * Shows a dialog naming the published version when the "VERSION" extra is newer than
     * BuildConfig.VERSION_NAME, compared as numbers part by part ("2.10" is newer than "2.9").
     * No extras, an empty or unreadable text, or a version that is not newer show nothing.
     */
    public static boolean isNewVersionAvailable(Context context, Bundle extras) {
        if (extras == null) {
            return false;
        }
        String version = extras.getString("VERSION", "").trim();
        if (version.isEmpty()) {
            return false;
        }
        try {
            if (compareVersions(version, BuildConfig.VERSION_NAME) <= 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title_update))
                .setMessage(context.getString(R.string.dialog_msg_update, version))
                .setPositiveButton(context.getString(R.string.dialog_bt_ok), null)
                .show();
        return true;
    }

    // Negative, zero or positive as a is older than, equal to or newer than b; missing parts are 0
    private static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }
}
