package com.welrotia.android.connectivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LearnMoreClickListener implements View.OnClickListener {
    final ConnectivityTroubleshootFragment fragment;

    LearnMoreClickListener(ConnectivityTroubleshootFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position that TroubleshootAdapter set on the description view. A
        // missing tag or a tag of another type does nothing.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            TroubleshootItem item = fragment.items.get(((Integer) tag).intValue());
            // The learn-more string resource is used as the URL itself.
            String learnMoreUrl = fragment.a(item.learnMoreRes);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl));
            fragment.a(intent);
        }
    }
}
