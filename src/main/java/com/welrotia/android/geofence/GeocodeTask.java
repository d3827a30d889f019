/*
 * Forward geocodes the searched address text. doInBackground looks up at most one match off the
 * main thread, and onPostExecute, on the main thread, either moves the map there or re-enables the
 * address field and shows a toast.
 */
package com.welrotia.android.geofence;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrotia.android.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class GeocodeTask extends AsyncTask
{
    private final GeofenceSettingsFragment fragment;

    private final String address;

    GeocodeTask(GeofenceSettingsFragment fragment, String addressString)
    {
        this.fragment = fragment;

        this.address = addressString;
    }


    /**
     * Returns the first match's coordinates, or null when there is no match or the lookup throws
     * IOException.
     */
    private LatLng geocodeAddress()
    {
        Geocoder geoCoder = new Geocoder(fragment.getActivity(),
                Locale.getDefault());

        try
        {
            List<Address> listAddressResults = geoCoder.getFromLocationName(address, 1);

            if (listAddressResults != null && listAddressResults.size() > 0)
            {
                Address addressResult = listAddressResults.get(0);

                return new LatLng(addressResult.getLatitude(), addressResult.getLongitude());
            }
        }

        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread; nothing happens while the fragment is stopped, so a late result
     * cannot change a stopped screen.
     */
    private void applyLocation(LatLng result)
    {
        // Results are dropped while the fragment is marked stopped.
        if (!fragment.stopped)
        {
            super.onPostExecute(result);

            if (result != null)
            {
                // moveMapTo() starts a reverse geocode whose result re-enables the field, so only
                // the no-match branch enables it here.
                fragment.moveMapTo(result);
            }
            else
            {
                fragment.addressInput.setEnabled(true);

                Toast.makeText(fragment.getActivity(), R.string.no_location_found,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects)
    {
        return geocodeAddress();
    }

    @Override
    protected void onPostExecute(Object o)
    {
        applyLocation((LatLng) o);
    }
}
