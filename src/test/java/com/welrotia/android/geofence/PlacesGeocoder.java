package com.welrotia.android.geofence;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Host-side shadow for the device's geocoding service, which Robolectric lacks for a name search:
 * both lookups answer from the places a test adds.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {
    private static final List<Address> places = new ArrayList<>();

    public static void add(String street, String city, double latitude, double longitude) {
        Address place = new Address(Locale.US);
        place.setAddressLine(0, street);
        place.setLocality(city);
        place.setCountryName("USA");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        places.add(place);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports the geocoder as available, so the app does not skip its lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // A place matches when both coordinates lie within 1e-4 degrees. The fix at 37.42,
            // -122.08 matches the place added there exactly.
            if (Math.abs(place.getLatitude() - latitude) < 1e-4 && Math.abs(place.getLongitude() - longitude) < 1e-4) {
                found.add(place);
            }
        }
        // Caps the matches at maxResults; a maxResults of 0 gives an empty list.
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Only the street line is compared, against the trimmed query and ignoring case, so
            // searching "500 harbor rd " finds "500 Harbor Rd".
            if (place.getAddressLine(0).equalsIgnoreCase(name.trim())) {
                found.add(place);
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
