/*
 * Starts camera setup from two buttons. The pro path goes through a Bluetooth welcome screen, and
 * the HD path shows instructions. The Bluetooth-ready callback and the QR-scan callback both start
 * BtleSetupActivity with request code 1. An OK result stores the returned camera and marks it
 * pending, and onResume then leaves this screen and opens playback for that camera. Any other
 * result for that request opens the QR scanner, which reports back through onCodeScanned.
 */
package com.welrotia.android.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.FragmentHostActivity;
import com.welrotia.android.HostedFragment;
import com.welrotia.android.PlaybackFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.btle.BtleSetupActivity;
import com.welrotia.android.btle.CameraQrScanFragment;
import com.welrotia.android.btle.OnQrCodeScannedListener;
import com.welrotia.android.btle.OnSetupAcceptedListener;

public final class CameraSetupFragment extends HostedFragment
        implements OnQrCodeScannedListener, OnSetupAcceptedListener {
    /**
     * Set when a setup result arrives and consumed once in onResume(), which does the navigation:
     * the result is delivered after onStart().
     */
    private boolean resultPending;
    /**
     * Set only by onBluetoothReady. Once set, it stays true for this fragment instance.
     */
    private boolean setupRequested;
    /**
     * The camera returned by BtleSetupActivity in its "camera" extra. onResume opens it for
     * playback.
     */
    private Camera camera;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welrotia_setup, container, false);
        view.findViewById(R.id.btn_set_up_welrotia_pro).setOnClickListener(new ProSetupClickListener(this));
        view.findViewById(R.id.btn_set_up_welrotia).setOnClickListener(new HdSetupClickListener(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (resultPending) {
            resultPending = false;
            // The host is read before goBack() and used for openFragment afterwards.
            FragmentHostActivity fragmentHostActivity = (FragmentHostActivity) getActivity();
            goBack();
            fragmentHostActivity.openFragment(PlaybackFragment.newInstance(camera, 0.0D));
        }
    }

    @Override
    public final String getTitle() {
        return getString(R.string.camera_setup);
    }

    @Override
    public final void onCodeScanned(String mac, String pairingCode) {
        Intent intent = new Intent(getActivity(), BtleSetupActivity.class);
        intent.putExtra("camera_mac_address", mac);
        // The MAC address is always sent. The pairing code is left out when it is null or empty.
        if (pairingCode != null && pairingCode.length() > 0)
            intent.putExtra("pairing_code", pairingCode);
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onBluetoothReady() {
        // Unlike the QR path, this sends no MAC address or pairing code.
        startActivityForResult(new Intent(getActivity(), BtleSetupActivity.class), 1);
        setupRequested = true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Results for other request codes are ignored.
        if (requestCode == 1 && resultCode == -1) {
            if (setupRequested)
                ((FragmentHostActivity) getActivity()).popFragment();
            // An OK result must carry data with a serializable "camera" extra.
            camera = (Camera) data.getSerializableExtra("camera");
            resultPending = true;
        } else if (requestCode == 1) {
            // A cancelled or failed setup falls back to scanning the camera's QR code.
            startPairingFlow();
        }
    }

    private void startPairingFlow() {
        CameraQrScanFragment fragment = new CameraQrScanFragment();
        // The scanner reports the MAC address and pairing code back through onCodeScanned.
        fragment.setResultListener(this);
        openFragment(fragment);
    }
}
