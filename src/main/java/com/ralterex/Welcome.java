/*
 * Shows a splash screen, fetches version text on a background thread, and after 2000 ms opens
 * MainActivity with that text as the "VERSION" extra. The volatile version field is shared between
 * the download thread and the main-thread handler. If the download has not finished when the
 * message fires, the extra carries whatever version holds then, usually the empty string.
 */
package com.ralterex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Welcome extends AppCompatActivity
{
    private static final int GOTO_MAIN_ACTIVITY = 0;
    private volatile String version;

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GOTO_MAIN_ACTIVITY:
                    Intent intent = new Intent();
                    intent.setClass(Welcome.this, MainActivity.class);
                    intent.putExtra("VERSION", version);
                    startActivity(intent);
                    // Finishing the splash removes it from the back stack, so Back from
                    // MainActivity does not return here.
                    Welcome.this.finish();
                    break;
            }
        }
    };

    public Welcome()
    {
        // Starts empty so that a version read before the download completes is "" rather than
        // null.
        version = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        catchVersion();
        // Sent after the download thread starts; the two run independently and neither waits for
        // the other.
        mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 2000);
    }

    // Fetches the published version text in the background; empty on failure
    private void catchVersion()
    {
        new Thread(() ->
        {
            try
            {
                URL url = new URL("https://vendor.example/archive/apk/app_version.txt");
                HttpURLConnection hc = (HttpURLConnection) url.openConnection();
                InputStream in = hc.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // Joins every line without separators, so a body of "1.2\n" yields "1.2".
                String line = reader.readLine();
                StringBuffer stringBuffer = new StringBuffer();
                while (line != null)
                {
                    stringBuffer.append(line);
                    line = reader.readLine();
                }
                reader.close();
                hc.disconnect();
                version = stringBuffer.toString();

            } catch (Exception e)
            {
                // Any network or read failure leaves the version empty rather than partly filled.
                version = "";
            }
        }).start();
    }
}
