/*
 * Checks the main screen's permission callback. When both location permissions come back granted,
 * exactly one listener must be registered for GPS updates. The permissions are granted on the
 * shadow application before the callback runs, so any permission check inside it sees them as
 * held.
 */
package dk.pelnodex.yolo.log_on;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.YoloRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoloRunner.class)
public class ActMainTest {

    @Test
    public void grantingBothLocationPermissionsAsksForOneFix() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The request code is the activity's own LOCATION_REQUEST, and the results array pairs one
        // to one with the asked array.
        main.onRequestPermissionsResult(main.LOCATION_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Each location request listens on every provider and uploads each fix it gets.
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Two grants must still give a single GPS listener, not one listener per granted
        // permission.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
