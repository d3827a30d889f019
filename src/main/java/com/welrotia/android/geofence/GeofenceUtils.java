/*
 * Shared helpers for the geofence feature: a default map center, a debug-only append log on
 * external storage, the camera update that a transition triggers, and the notification shown when
 * that update succeeds. enableGeofencing starts the update with a CameraUpdateCallback, which
 * calls showTransitionNotification on success. The log file is opened lazily on the first call and
 * kept in static fields shared by all threads.
 */
package com.welrotia.android.geofence;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.welrotia.android.WelrotiaApplication;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class GeofenceUtils
{
    private static final String tag = GeofenceUtils.class.getSimpleName();

    /**
     * Opened once in append mode and not closed here; null until a debuggable log call succeeds in
     * opening it.
     */
    private static FileOutputStream logStream;

    /**
     * Created together with logStream and used only while holding the class lock, which
     * SimpleDateFormat needs because it is not thread-safe.
     */
    private static java.text.SimpleDateFormat logDateFormat;

    /**
     * Returns one fixed point when the default locale equals Locale.US exactly, and (0, 0) for
     * every other locale, including other English ones.
     */
    public static LatLng defaultLocation()
    {
        // in the US, start the map over the middle of the country
        return Locale.getDefault().equals(Locale.US) ? new LatLng(40.15306, -96.74861) :
                new LatLng(0, 0);
    }

    public static void log(String msg)
    {
        // Non-debuggable builds write nothing and never touch storage.
        if (WelrotiaApplication.isDebuggable())
        {
            // Double-checked: the unlocked test skips the lock once the file is open, and the
            // second test under the lock keeps two threads from both opening it.
            if (logStream == null)
            {
                synchronized (GeofenceUtils.class)
                {
                    if (logStream == null)
                    {
                        try
                        {
                            File root = Environment.getExternalStorageDirectory();

                            File logFolder = new File(root, "log");

                            if (!logFolder.exists())
                            {
                                // The result of mkdir is not checked; if the folder is still
                                // missing, opening the file throws, the catch below leaves
                                // logStream null, and the next call tries again.
                                logFolder.mkdir();
                            }

                            File log = new File(root, "log/geofence.txt");

                            logStream = new FileOutputStream(log, true);

                            logDateFormat =
                                    new java.text.SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
                        }

                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (logStream != null)
            {
                // Writing under the class lock keeps one call's timestamp, space, message and
                // newline together on one line.
                synchronized (GeofenceUtils.class)
                {
                    try
                    {
                        String time = logDateFormat.format(new java.util.Date());
                        logStream.write(time.getBytes());
                        logStream.write(" ".getBytes());
                        logStream.write(msg.getBytes());
                        logStream.write("\n".getBytes());
                        logStream.flush();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends ddAttrs as the camera properties for uuid under "geofencing"; the outcome arrives at
     * CameraUpdateCallback, which decides the notification wording.
     */
    public static void enableGeofencing(final Context context, final String uuid,
                                        final Map<String, String> ddAttrs)
    {
        new Camera(uuid).setCameraProperties(uuid, true, ddAttrs, "geofencing",
                new CameraUpdateCallback(ddAttrs, context, uuid));
    }

    /**
     * enable true selects the exit title and texts, false the enter ones.
     */
    static void showTransitionNotification(final Context context, final String uuid,
                                           final Map<String, String> ddAttrs, boolean enable)
    {
        GeofenceUtils.log(
                uuid + " device callback success " + ddAttrs.toString());

        sendTransitionBroadcast();

        // The camera's display name fills the content text strings.
        String deviceName = DeviceDataCenter.getInstance().getTitle(uuid);

        String contentText;

        // When both keys are present the streaming text wins; with neither key the content text is
        // empty.
        if (ddAttrs.containsKey("streaming.enabled"))
        {

            contentText = context.getString(enable == true ? R.string
                    .geofence_local_notification_text_exit_camera : R.string
                    .geofence_local_notification_text_enter_camera, deviceName);

        }
        else if (ddAttrs.containsKey("notify.enabled"))
        {

            contentText = context.getString(enable == true ? R.string
                    .geofence_local_notification_text_exit_alerts : R.string
                    .geofence_local_notification_text_enter_alerts, deviceName);

        }
        else
        {
            contentText = "";
        }

        String contentTitle =
                context.getString(enable == true ? R.string
                        .geofence_local_notification_title_exit : R.string
                        .geofence_local_notification_title_enter);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);

        b.setSmallIcon(R.drawable.ic_launcher).setContentTitle(contentTitle).setContentText(contentText);

        Intent resultIntent = new Intent(context, MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // The task stack puts MainActivity's declared parent activities under it, so Back from the
        // opened screen follows that hierarchy.
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across notifications,
        // updating it in place.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        b.setContentIntent(resultPendingIntent);

        Notification n = b.build();

        // Auto-cancel removes the notification when it is tapped; sound and vibration use the
        // device defaults.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tag uuid + "geofence" with id 2 gives each camera one notification slot, so a later
        // transition for the same camera replaces the earlier notification.
        notificationManager.notify(uuid + "geofence", 2, n);
    }

    private static void sendTransitionBroadcast()
    {
        // The action string must match the intent filters of any receivers that listen for handled
        // transitions.
        Intent broadcastIntent = new Intent("com.welrotia.android.geofence.transition");

        WelrotiaApplication.getInstance().sendBroadcast(broadcastIntent);
    }
}
