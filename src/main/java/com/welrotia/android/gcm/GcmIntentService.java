/*
 * Turns an incoming push message into a system notification that opens the app on the alerted
 * camera. onHandleIntent drops the message when no one is logged in or when the message names a
 * different account. It then reads the text, camera uuid, server and timestamps from the extras
 * and builds a deep-link intent. It posts a notification with a screen-wide thumbnail when one can
 * be fetched, and keeps a plain copy without the picture for secure lock screens. The finally
 * block completes the wakeful intent on every path.
 */
package com.welrotia.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.WelrotiaApplication;
import com.welrotia.android.MainActivity;
import com.welrotia.android.R;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.api.models.Camera;

public class GcmIntentService extends IntentService {
    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (!AppPreferences.getInstance().isLoggedIn()) {
                Log.w(TAG, "Discarding notification due to missing login.");
                return;
            }
            String alertingUsername = intent.getStringExtra("username");
            String alertingEmail = intent.getStringExtra("email");
            // Discards only when both extras are present and neither matches the stored email,
            // compared ignoring case; if either extra is missing the notification goes ahead.
            if (alertingUsername != null
                    && alertingEmail != null
                    && !alertingUsername.equalsIgnoreCase(AppPreferences.getEmail())
                    && !alertingEmail.equalsIgnoreCase(AppPreferences.getEmail())) {
                Log.w(TAG, "Discarding notification due to username or email mismatch");
                GcmBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }

            String tickerText = intent.getStringExtra("tickerText");
            String contentTitle = intent.getStringExtra("contentTitle");
            String contentText = intent.getStringExtra("contentText");
            String uuid = intent.getStringExtra("uuid");
            // Falls back to the configured API url when the message names no server; this server
            // is what Camera uses below to fetch the thumbnail.
            String nexusApiHttpServer = intent.getStringExtra("nexusApiHttpServer");
            if (nexusApiHttpServer == null) {
                nexusApiHttpServer = ServerConfig.getInstance().getNexusApiUrl();
            }

            // Times arrive as decimal strings in seconds; with no time extra the current clock is
            // used, so 12345 ms becomes 12.345.
            Double time;
            if (intent.hasExtra("time")) {
                time = Double.valueOf(intent.getStringExtra("time"));
            } else {
                time = System.currentTimeMillis() / 1000d;
            }
            // peakTime selects which image frame is fetched and defaults to the alert time.
            Double peakTime;
            if (intent.hasExtra("peakTime")) {
                peakTime = Double.valueOf(intent.getStringExtra("peakTime"));
            } else {
                peakTime = time;
            }
            Context context = WelrotiaApplication.getInstance();
            Intent gotoCameraIntent = new Intent(context, MainActivity.class);
            gotoCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoCameraIntent.putExtra("source", "alert");
            gotoCameraIntent.setAction(Intent.ACTION_VIEW);

            if (intent.hasExtra("applink")) {
                gotoCameraIntent.setData(Uri.parse(intent.getStringExtra("applink")));
            } else {
                gotoCameraIntent.setData(Uri.parse(String.format(
                        "welrotia://cameras/%s/time/%f", uuid, time)));
            }
            // A request code derived from the uuid keeps one PendingIntent per camera, and
            // FLAG_CANCEL_CURRENT replaces an older one for the same camera so its data is
            // current.
            PendingIntent appIntent = PendingIntent.getActivity(context, uuid.hashCode(),
                    gotoCameraIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Create public notification.  If user has chosen not to show the notification on lock
            // screen, then this will be shown instead.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Seconds are truncated before scaling to milliseconds: time 12.7 gives 12000.
            builder.setWhen(1000 * time.longValue())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(tickerText)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(appIntent);
            // Built before the picture style is set, so this copy never carries the thumbnail.
            Notification publicNotification = builder.build();

            // Fetch thumbnail image
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The screen width in pixels is passed as the requested image width.
                int width = size.x;

                Camera camera = new Camera(uuid, nexusApiHttpServer);
                // onHandleIntent runs on the IntentService worker thread, so this fetch stays off
                // the main thread; a null result leaves the notification without a picture.
                byte[] jpegBytes = camera.getImageSync(this, peakTime, width, null);
                if (jpegBytes != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
                }
            } catch (Exception ex) {
                // Any failure while fetching or decoding is only logged, and the notification is
                // still posted as text.
                Log.e(TAG, ex.getMessage(), ex);
            }

            // This second build from the same builder includes the big-picture style if one was
            // set above.
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //  On Lollipop and later, set the version shown on a secure lock screen.
                notification.publicVersion = publicNotification;
            }
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag is the camera uuid with a fixed id, so a later alert for the same camera
            // replaces the earlier notification instead of stacking.
            nm.notify(uuid, 1, notification);
        } finally {
            // Runs on every path, including the early returns, so the wakeful hand-off from the
            // receiver is always completed.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
