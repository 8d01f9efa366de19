package com.oblatix.ulinkhand;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The platform geocoder for tests (@Config(shadows = FakeGeocoder.class)): every instance answers
 * with the addresses a test put in, by location and by name.
 */
@Implements(Geocoder.class)
public class FakeGeocoder {
    /**
     * One list serves every Geocoder instance, since it is static. place() and reset() replace it
     * whole, and add() appends to it.
     */
    private static List<Address> addresses = new ArrayList<>();

    /** Puts the phone at this place in this city, as GPS and the geocoder tell it. */
    public static void place(double latitude, double longitude, String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // A new list, so places added earlier with add() are dropped. Call add() after place().
        addresses = new ArrayList<>();
        addresses.add(address(city, city + "中心", latitude, longitude));
    }

    /** The phone has no fix yet, and the geocoder knows no place. */
    public static void reset() {
        addresses = new ArrayList<>();
    }

    /** Adds a place that a search by name finds. */
    public static void add(String name, double latitude, double longitude) {
        // No locality, so getFromLocation passes these over and only a search by name finds them.
        addresses.add(address(null, name, latitude, longitude));
    }

    private static Address address(String city, String name, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setFeatureName(name);
        address.setAddressLine(0, name + "路1号");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * Always true, so code that checks for a geocoder first goes on to use this one.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The place the phone was put at; like the platform's geocoder, null where it knows none. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            // Only entries from place() have a locality. The latitude and longitude asked about
            // are never compared.
            if (address.getLocality() != null && found.size() < maxResults) {
                found.add(address);
            }
        }
        // Null rather than an empty list when nothing matches.
        return found.isEmpty() ? null : found;
    }

    /**
     * Only the listener form of a name search, from API 33, is answered here.
     */
    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            // Substring match on the feature name. The place() entry is named city + "中心", so
            // searching the city's name finds it too.
            if (address.getFeatureName().contains(locationName) && found.size() < maxResults) {
                found.add(address);
            }
        }
        // The listener is called before this returns, with an empty list (not null) when nothing
        // matches.
        listener.onGeocode(found);
    }
}
