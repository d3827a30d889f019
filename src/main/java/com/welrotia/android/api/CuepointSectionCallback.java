package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

/**
 * {@link ApiListener} subclass to handle callbacks for cuepoint sections.
 */
final class CuepointSectionCallback extends ApiListener {

    // Instance variables
    final CuepointFetchSubscriber owner;
    final rx.Subscriber<? super List<Cuepoint>> observer;

    CuepointSectionCallback(CuepointFetchSubscriber c, rx.Subscriber<? super List<Cuepoint>> o) {
        owner = c;
        observer = o;
    }

    @Override
    protected final void deliverResult(Object result) {
        handleSections((List<Cuepoint>) result);
    }

    private void handleSections(List<Cuepoint> sections) {
        super.deliverResult(sections);
        // notify false lets deliver emit the merged list before o.onCompleted(); on failure a null list adds
        // nothing.
        owner.owner.deliver(observer, sections, false);
    }

    @Override
    protected final void onFailure(Exception result) {
        owner.owner.deliver(observer, null, false);
    }
}
