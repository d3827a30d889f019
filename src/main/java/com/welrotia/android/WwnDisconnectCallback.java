package com.welrotia.android;

import com.welrotia.android.api.ApiListener;

final class WwnDisconnectCallback extends ApiListener {
    final WwnDisconnectConfirmListener outer;

    WwnDisconnectCallback(WwnDisconnectConfirmListener wwndisconnectconfirmlistener) {
        super();
        outer = wwndisconnectconfirmlistener;
    }

    @Override
    protected void deliverResult(Object obj) {
        onDisconnected((Void) obj);
    }

    private void onDisconnected(Void void1) {
        super.deliverResult(void1);
        // Removes by identity. If wwnDisconnectRow was never added, the list is unchanged.
        outer.outer.outer.fragment.rows.remove(outer.outer.outer.fragment.wwnDisconnectRow);
        outer.outer.outer.fragment.adapter.notifyDataSetChanged();
        // host is optional. The list still updates when there is no host to refresh.
        if (outer.outer.outer.fragment.host != null) {
            outer.outer.outer.fragment.host.refresh();
        }
    }
}
