package com.welrotia.android.connectivity;

import android.content.Intent;
import android.view.View;

import com.welrotia.android.WebViewActivity;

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
            // The learn-more string resource is used as the URL itself, shown in the app's web page
            // screen under the tip's title.
            String learnMoreUrl = fragment.getString(item.learnMoreRes);
            Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            intent.putExtra("url", learnMoreUrl);
            intent.putExtra("title", fragment.getString(item.titleRes));
            fragment.startActivity(intent);
        }
    }
}
