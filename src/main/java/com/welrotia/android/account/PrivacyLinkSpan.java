/*
 * Clickable span over the fourth terms part. A tap opens a fixed privacy page with a view intent
 * started from the form fragment.
 */
package com.welrotia.android.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PrivacyLinkSpan extends ClickableSpan {
    final AccountFormFragment fragment;

    PrivacyLinkSpan(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View widget) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy"));
        fragment.startActivity(i);
    }

    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The span keeps the link colour from the parent class but shows no underline.
        ds.setUnderlineText(false);
    }
}
