package com.welrotia.android.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span over the second terms part that opens the terms page with a view intent.
 */
final class TosLinkSpan
        extends ClickableSpan {
    final AccountFormFragment fragment;

    TosLinkSpan(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View widget) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/tos"));
        fragment.startActivity(i);
    }

    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps super's link colour but drops the underline.
        ds.setUnderlineText(false);
    }
}
