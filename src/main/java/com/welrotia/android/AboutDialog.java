/*
 * Builds the About dialog. buildAboutMessage reads the app's version name and version code from
 * the package manager and substitutes them into the about_message string resource.
 * createAboutDialog puts that text in a TextView with clickable links and wraps it in an
 * AlertDialog that has a title, an icon and one OK button.
 */
package com.welrotia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class AboutDialog {

    private static final String TAG = AboutDialog.class.getSimpleName();

    /**
     * If the package lookup fails, both values stay "0". {VERSION} becomes the version name, and
     * {CODE} becomes the version code, "-release-" and a fixed suffix; version code 42, for
     * example, gives "42-release-" followed by that suffix.
     */
    private static String buildAboutMessage(final Context context) {
        String versionName = "0";
        String versionCode = "0";
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = Integer.toString(info.versionCode);
        } catch (final PackageManager.NameNotFoundException err) {
            // ignore
        }
        return context.getString(R.string.about_message)
                .replace("{VERSION}", versionName)
                .replace("{CODE}", String.format("%s-%s-%s", versionCode, "release", "259c436"));
    }

    public static AlertDialog createAboutDialog(final Context context) {
        final TextView tv = new TextView(context);
        final SpannableString ss = new SpannableString(buildAboutMessage(context));
        // Linkify only marks web URLs as link spans; the LinkMovementMethod set below is what
        // makes taps on them open the link.
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setPadding(40, 20, 40, 20);
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(tv);
        b.setTitle(R.string.welrotia_for_android);
        b.setIcon(R.drawable.ic_launcher);
        // A null listener means OK just dismisses the dialog.
        b.setPositiveButton(R.string.ok, null);
        b.setInverseBackgroundForced(true);
        return b.create();
    }
}
