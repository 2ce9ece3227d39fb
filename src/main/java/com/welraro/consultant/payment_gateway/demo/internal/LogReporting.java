/*
 * Dumps the device log into one string through a logcat child process and offers it as plain text
 * to a chooser of sending apps. If reading fails, the exception text is appended to whatever was
 * read so far, and the report is still sent.
 */
package com.welraro.consultant.payment_gateway.demo.internal;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Collects the app's log and offers it to a sending app as feedback.
 */
public class LogReporting {

    private final Context mContext;

    public LogReporting(Context context) {
        mContext = context;
    }

    public void collectAndSendLogs() {
        StringBuilder log = new StringBuilder();
        try {
            // The -d option makes logcat dump the current buffer and exit, so the read loop ends
            // at end of stream instead of following the log.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            log.append(e.toString());
        }
        // The subject and body go in as the standard send extras, so any app that takes plain text
        // can receive them.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Logs")
                .putExtra(Intent.EXTRA_TEXT, log.toString());
        mContext.startActivity(Intent.createChooser(intent, "Send logs"));
    }
}
