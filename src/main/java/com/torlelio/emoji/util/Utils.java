/*
 * Static helpers: a connectivity test, a usage-access test, and two share routines that build the
 * same FileProvider ACTION_SEND intent and differ only in their target. sendViaMessenger targets a
 * fixed package. getSendEmailIntent uses usage stats to pick the most recently used other app, so
 * it depends on hasPermission being true.
 */
package com.torlelio.emoji.util;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Network, usage-access and sharing helpers.
 */
public class Utils {
    /**
     * Must match the authority of this app's declared FileProvider; getUriForFile fails for a file
     * the provider does not cover.
     */
    private static final String AUTHORITY = "com.torlelio.emoji.fx_provider";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network can be present but not yet connected, e.g. while connecting, and that counts
        // as offline here.
        return info != null && info.isConnected();
    }

    /**
     * True when the user has given this app usage access, which getSendEmailIntent needs to find
     * the app being typed in.
     */
    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; MODE_DEFAULT, where the user has made
        // no choice, counts as no access here.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void sendViaMessenger(Context context, String type, File file) {
        Intent intent = shareIntent(context, type, file);
        intent.setPackage(MESSENGER_PACKAGE);
        // When no activity of that package takes the intent, startActivity throws
        // ActivityNotFoundException to the caller; unlike getSendEmailIntent, nothing is checked
        // first.
        context.startActivity(intent);
    }

    /**
     * Sends the file to the app in the foreground. Returns false, starting nothing, when that app
     * is unknown or takes no such share.
     */
    public static boolean getSendEmailIntent(Context context, String path, String text, String mimeType, File file) {
        String foreground = foregroundPackage(context);
        if (foreground == null) {
            return false;
        }
        Intent intent = shareIntent(context, mimeType, file);
        if (text != null && !text.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setPackage(foreground);
        // Checked before starting, so a foreground app with no matching share target gives false
        // instead of an ActivityNotFoundException.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private static Intent shareIntent(Context context, String type, File file) {
        // The content URI together with FLAG_GRANT_READ_URI_PERMISSION gives the receiver read
        // access to this one file; NEW_TASK lets a context that isn't an activity start the share.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The other app used most recently in the last hour, or null.
     */
    private static String foregroundPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Asks for daily buckets overlapping the past hour, which is 60 * 60 * 1000 = 3,600,000 ms
        // before now.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000, now);
        UsageStats latest = null;
        // Null or empty stats, e.g. without usage access, leave latest null, so the method returns
        // null.
        if (stats != null) {
            for (UsageStats usage : stats) {
                // This app's own package is skipped so it never shares to itself; among the
                // others, the largest last-used time wins, and on a tie the first one seen is
                // kept.
                if (!usage.getPackageName().equals(context.getPackageName())
                        && (latest == null || usage.getLastTimeUsed() > latest.getLastTimeUsed())) {
                    latest = usage;
                }
            }
        }
        return latest == null ? null : latest.getPackageName();
    }
}
