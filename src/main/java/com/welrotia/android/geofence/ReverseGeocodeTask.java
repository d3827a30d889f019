/*
 * Turns a map point into address text for the address field. doInBackground looks up at most one
 * address off the main thread and formats it, and onPostExecute shows it and re-enables the field.
 * A null result, returned when the fragment is stopped or the lookup throws, leaves the field
 * unchanged.
 */
package com.welrotia.android.geofence;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.welrotia.android.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class ReverseGeocodeTask extends AsyncTask
{
    private final GeofenceSettingsFragment fragment;

    Context context;

    @Override
    protected Object doInBackground(Object[] objects)
    {
        // The point is the first element of the array passed to execute().
        return reverseGeocodeAddress((LatLng[]) objects);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        showAddress((String) o);
    }

    public ReverseGeocodeTask(GeofenceSettingsFragment fragment, Context context)
    {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    private String reverseGeocodeAddress(LatLng... objects)
    {
        // stopped is checked both before and after the lookup, so a task that starts or finishes
        // while the fragment is stopped returns null.
        if (fragment.stopped)
        {
            return null;
        }

        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());

        LatLng location = objects[0];

        List<Address> listAddrs = null;

        try
        {
            listAddrs = geoCoder.getFromLocation(
                    location.latitude,
                    location.longitude, 1);
        }

        catch (IOException e)
        {
            GeofenceUtils.log("get address task io error : " + e.getMessage());

            return null;
        }

        catch (IllegalArgumentException e)
        {
            // Geocoder throws IllegalArgumentException for a latitude or longitude out of range.
            GeofenceUtils.log("get address task illegal argument rerror : " + e.getMessage());

            return null;
        }

        if (listAddrs != null && listAddrs.size() > 0)
        {
            String result;

            Address addressObj = listAddrs.get(0);

            if (!fragment.stopped)
                result = fragment.formatAddress(
                        addressObj.getMaxAddressLineIndex() >= 0 ? addressObj.getAddressLine(0)
                                : "", addressObj.getLocality(),
                        addressObj.getCountryName());
            else
            {
                result = null;
            }

            return result;
        }
        else
        {
            // No match still returns text, so the no-address message is shown and the field is
            // re-enabled.
            return fragment.getString(R.string.no_address_found);
        }
    }

    private void showAddress(String result)
    {
        if (result != null)
        {
            fragment.addressInput.setEnabled(true);

            fragment.addressInput.setText(result);
        }
    }
}
