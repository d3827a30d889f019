/*
 * Static UI helpers: a debuggable-build check, launching the com.nest.android app or its Play
 * Store page, cancelling API requests, fetching and showing a server-driven modal dialog, and a
 * one-time local notification that leads back into MainActivity. The notification and
 * redirectIfNeeded work as a pair. The notification's intent carries the boolean extra
 * key_redirect, and an activity that passes that intent to redirectIfNeeded sends the user on
 * through openNestApp. AppPreferences holds the shown flag that limits the notification to once.
 */
package com.welrotia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.AppModal;

import java.util.List;

public final class AppUtils {
    /**
     * Reads FLAG_DEBUGGABLE from the application info of the running package. A null context or
     * null info gives false.
     */
    public static boolean isDebuggable() {
        Context context = WelrotiaApplication.getInstance().getApplicationContext();
        return context != null && context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void openNestApp(Activity activity) {
        Intent intent = buildNestAppIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Launches the installed package directly only when its versionCode exceeds 500000 and one of
     * its launcher activities is found; otherwise it returns a Play Store view intent. An
     * uninstalled package throws NameNotFoundException, which is printed before falling through to
     * the store. Each outcome sends a "Migration" event that names the route taken.
     */
    private static Intent buildNestAppIntent(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.getPackageInfo("com.nest.android", PackageManager.GET_ACTIVITIES).versionCode > 500000) {
                List<ResolveInfo> nestActivities;
                ResolveInfo nestResolveInfo = null;
                {
                    // Lists every launcher activity on the device, and the loop below keeps the
                    // last one whose package is com.nest.android; if several match, the later one
                    // wins.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    nestActivities = packageManager.queryIntentActivities(intent, 0);
                }
                if (nestActivities != null) {
                    for (ResolveInfo resolveInfo : nestActivities) {
                        if (resolveInfo.activityInfo.packageName.equals("com.nest.android")) {
                            nestResolveInfo = resolveInfo;
                        }
                    }
                }
                if (nestResolveInfo != null) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The explicit component targets that exact launcher activity instead of
                    // letting the system choose.
                    intent.setComponent(new ComponentName("com.nest.android",
                            nestResolveInfo.activityInfo.name));
                    EventTracker.sendEvent("Migration", "Nest App", null, null);
                    return intent;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // fall back to Google Play
        EventTracker.sendEvent("Migration", "Google Play", null, null);
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.nest.android"));
    }

    /**
     * Opens camera set-up, which the Nest app or its store page offers.
     */
    public static void openSetupApp(Activity activity) {
        openNestApp(activity);
    }

    public static void cancelRequests(Activity activity) {
        WelrotiaApi.cancelRequests(activity);
    }

    /**
     * Wraps the listener in an AppModalSubscriber and hands it, with the activity, to
     * WelrotiaApi.getAppModal.
     */
    public static void requestAppModal(Activity activity, AppModalListener listener) {
        WelrotiaApi.getAppModal(activity, new AppModalSubscriber(listener));
    }

    /**
     * The positive button is labelled with modal.action and handled by FinishActivityListener.
     * When modal.cancel is null or empty, no negative button is added and the dialog cannot be
     * dismissed with back, so the positive button is the only way out.
     */
    public static void showModal(AppModal modal, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(modal.title);
        builder.setMessage(modal.message);
        builder.setPositiveButton(modal.action, new FinishActivityListener(activity));
        if (TextUtils.isEmpty(modal.cancel)) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton(modal.cancel, new NoOpDialogListener());
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showMigrationNotification(Activity activity) {
        // The flag is checked before posting and set afterwards, so the notification shows once;
        // clearCredentials removes the flag, which lets it show again after a logout.
        if (!AppPreferences.getInstance().hasShownNestNotification()) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("key_redirect", true);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // key_redirect extra is always the current one.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(activity);
            builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(activity.getString(R.string.use_nest_app_local_notification_title))
                    .setContentText(activity.getString(R.string.use_nest_app_local_notification))
                    .setContentIntent(pendingIntent)
                    .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(activity.getString(R.string.use_nest_app_local_notification)));

            Notification notification = builder.build();
            // AUTO_CANCEL dismisses the notification when it is tapped. Sound and vibration
            // defaults are OR-ed onto whatever the builder already set.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            NotificationManager notificationManager =
                    (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag "use_nest_app" with id 1 identifies this notification, so posting again
            // replaces it instead of adding a second one.
            notificationManager.notify("use_nest_app", 1, notification);

            // Mark the fact that the local notification has been shown so it does not show again
            AppPreferences.getInstance().markNestNotificationShown();
        }
    }

    /**
     * Returns true once it has launched the other app, so the caller can skip its own handling; a
     * null intent or a missing extra returns false.
     */
    public static boolean redirectIfNeeded(Activity activity, Intent intent) {
        if (intent != null && intent.getBooleanExtra("key_redirect", false)) {
            openNestApp(activity);
            return true;
        } else {
            return false;
        }
    }
}
