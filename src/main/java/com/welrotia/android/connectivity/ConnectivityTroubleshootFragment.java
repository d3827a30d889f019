/*
 * Builds a list of connectivity tips for one camera, ordered by the summary's status, and shows it
 * through TroubleshootAdapter. onCreate reads the camera and summary from the arguments.
 * onCreateView orders and builds the items and creates the two click listeners that the adapter
 * attaches to rows. onStart and onStop send view and dismiss events for the camera. The items list
 * and listeners are package-visible so the adapter and listener classes can reach them.
 */
package com.welrotia.android.connectivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.CameraConnectivitySummary;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that lists troubleshooting tips for a camera's connectivity issue.
 */
public final class ConnectivityTroubleshootFragment extends HostedFragment {
    /**
     * Shared with TroubleshootAdapter and LearnMoreClickListener, which index it by list position;
     * it is rebuilt on every onCreateView.
     */
    List<TroubleshootItem> items;
    View.OnClickListener linkClickListener, contactClickListener;
    Camera camera;
    CameraConnectivitySummary connectivitySummary;

    /**
     * Reads items and listeners from this fragment only when the list asks for rows, so it can be
     * created before they exist.
     */
    private BaseAdapter adapter = new TroubleshootAdapter(this);

    /**
     * The bundle keys must match the ones read in onCreate. Both objects go in as Serializable,
     * so they are copied through the bundle.
     */
    public static ConnectivityTroubleshootFragment newInstance(Camera camera,
        CameraConnectivitySummary connectivitySummary) {
        ConnectivityTroubleshootFragment f = new ConnectivityTroubleshootFragment();
        Bundle args = new Bundle();
        args.putSerializable("camera", camera);
        args.putSerializable("connectivity_summary", connectivitySummary);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // onStart, onStop and the contact listener dereference camera, and onCreateView
        // dereferences the summary, so both keys need values.
        camera = (Camera) args.getSerializable("camera");
        connectivitySummary = (CameraConnectivitySummary) args.getSerializable("connectivity_summary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connectivity_troubleshoot, container, false);

        // determine ordering of the items according to the connectivity summary
        int[] order = new int[] {
            0, 1, 2
        };
        int connectivityIssue = connectivitySummary.getStatus();
        // For example, status 2 swaps positions 0 and 1, giving {1, 0, 2} with congestion first;
        // status 3 swaps positions 0 and 2, giving {2, 1, 0} with bandwidth first and signal last.
        if (connectivityIssue != 1 && connectivityIssue != -1 && connectivityIssue != 0) {
            // Statuses 1, 0 and -1 keep the default order:
            // {signal, congestion, bandwidth}
            // For all other statuses, swap the one at position (status - 1)
            // into the first row.
            int firstItem = order[0];
            order[0] = order[connectivityIssue - 1];
            order[connectivityIssue - 1] = firstItem;
        }
        // A fresh list is made each time the view is created, so recreating the view does not
        // duplicate rows.
        items = new ArrayList<TroubleshootItem>();
        buildItems(order);
        ((ListView) v.findViewById(R.id.list_troubleshoot)).setAdapter(adapter);

        // The adapter attaches these when it binds rows: the link listener to tip descriptions and
        // the contact listener to the support button.
        linkClickListener = new LearnMoreClickListener(this);
        contactClickListener = new ContactSupportClickListener(this);

        return v;
    }

    /**
     * Appends one tip per entry in order, then the contact-support row last, giving four rows for
     * the three-entry order array; values other than 0, 1 and 2 add nothing.
     */
    private void buildItems(int[] order) {
        for (int n : order) {
            TroubleshootItem item;
            switch (n) {
                case 0:
                    // bad signal
                    item = new TroubleshootItem(this);
                    item.iconRes = R.drawable.signal;
                    item.titleRes = R.string.troubleshoot_signal;
                    item.learnMoreRes = R.string.connectivity_troubleshoot_learn_more_bad_signal;
                    items.add(item);
                    break;
                case 1:
                    // congestion
                    item = new TroubleshootItem(this);
                    item.iconRes = R.drawable.congestion;
                    item.titleRes = R.string.troubleshoot_congestion;
                    item.learnMoreRes = R.string.connectivity_troubleshoot_learn_more_congestion;
                    items.add(item);
                    break;
                case 2:
                    // bandwidth
                    item = new TroubleshootItem(this);
                    item.iconRes = R.drawable.bandwidth;
                    item.titleRes = R.string.troubleshoot_bandwidth;
                    item.learnMoreRes = R.string.connectivity_troubleshoot_learn_more_bandwidth;
                    items.add(item);
                    break;
            }
        }
        // contact support
        TroubleshootItem item = new TroubleshootItem(this);
        item.titleRes = R.string.contact_support;
        items.add(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // tracking
        EventTracker.sendEvent("Connectivity", "Troubleshoot", camera.uuid, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventTracker.sendEvent("Connectivity", "Dismiss", camera.uuid, null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.connectivity_troubleshoot_title);
    }
}
