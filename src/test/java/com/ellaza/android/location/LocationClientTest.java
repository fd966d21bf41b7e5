package com.ellaza.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationClientTest {

    private final List<Location> fixes = new ArrayList<Location>();

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fixes.add(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private static Location fix(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private void awaitFixes(int count) throws InterruptedException {
        // the extras are filled on the engine's own thread, then handed to the main looper
        for (int i = 0; i < 200 && fixes.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fixesReachTheListenerWithCityAndAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // as AppActivity builds it: GPS and network
        LocationClient client = new LocationClient(app);
        LocationClientOption option = new LocationClientOption();
        option.setPriority(LocationClientOption.LocationMode.GPS_AND_NETWORK);
        option.setScanSpanGPS(500L);
        option.setScanSpanNetWork(15000L);
        client.setOption(option);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区长安街1号");
        shadowOf(LocationEngine.instance.geocoder).setFromLocation(Collections.singletonList(address));
        client.addListener(listener);
        client.start();
        assertTrue(client.isStarted());

        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4));
        awaitFixes(1);
        assertEquals(1, fixes.size());
        assertEquals("network", fixes.get(0).getProvider());
        assertEquals("北京市", fixes.get(0).getExtras().getString("city"));
        assertEquals("北京市东城区长安街1号", fixes.get(0).getExtras().getString("address"));

        // a fresh GPS fix is handed on, and network fixes are held back while it is fresh
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9001, 116.4001));
        awaitFixes(2);
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.95, 116.45));
        awaitFixes(3);
        assertEquals(2, fixes.size());
        assertEquals("gps", fixes.get(1).getProvider());
        assertEquals("北京市", fixes.get(1).getExtras().getString("city"));

        client.stop();
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 40.0, 116.5));
        awaitFixes(3);
        assertEquals(2, fixes.size());
    }
}
