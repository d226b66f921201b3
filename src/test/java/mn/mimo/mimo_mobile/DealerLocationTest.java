/*
 * Drives dealerLocation end to end through MainActivity under Robolectric with a faked location
 * manager and permissions. start builds a running activity with the network provider on, arrive
 * feeds a fix and runs the main looper, and the tests check the JSON replies for a granted
 * permission, a permission asked then granted or refused, and a timeout followed by a late fix.
 */
package mn.mimo.mimo_mobile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static mn.mimo.mimo_mobile.MainActivityTest.call;
import static mn.mimo.mimo_mobile.MainActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealerLocationTest {
    static final String[] PERMISSIONS = {ACCESS_COARSE_LOCATION};

    /**
     * Starts MainActivity on a device whose network location provider is on.
     */
    static MainActivity start(boolean granted) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DealerLocator asks the network provider, so the fake enables that one.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        }
        return activity;
    }

    static void arrive(MainActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // The location callback runs on the main executor, so the looper must idle before the
        // reply is seen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dealerLocationAnswersCurrentLocation() {
        MainActivity activity = start(true);
        List<String> replies = send(activity, "dealerLocation", "{}");
        arrive(activity, 47.92, 106.92);
        assertEquals(List.of("[{\"latitude\":47.92,\"longitude\":106.92}]"), replies);
    }

    @Test
    public void permissionIsAskedThenGrantedOrRefused() {
        MainActivity activity = start(false);
        List<String> granted = send(activity, "dealerLocation", "{}");
        // Without the permission the call asks for it under request code 5813 instead of replying.
        assertEquals(5813, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // 0 is PERMISSION_GRANTED, so DealerLocator goes on to request the location.
        activity.onRequestPermissionsResult(5813, PERMISSIONS, new int[]{0});
        arrive(activity, 47.9, 106.9);
        assertEquals(List.of("[{\"latitude\":47.9,\"longitude\":106.9}]"), granted);
        shadowOf(activity.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION);
        List<String> refused = send(activity, "dealerLocation", "{}");
        // -1 is PERMISSION_DENIED, which makes DealerLocator answer with the permission error.
        activity.onRequestPermissionsResult(5813, PERMISSIONS, new int[]{-1});
        assertTrue(refused.get(0).startsWith("[\"permission\""));
    }

    @Test
    public void timeoutAnswersOnceAndDropsLateLocation() {
        MainActivity activity = start(true);
        List<String> replies = send(activity, "dealerLocation", "{}");
        // A second call while one is pending is answered at once with a busy error and leaves the
        // first call's replies untouched.
        assertTrue(call(activity, "dealerLocation", "{}").startsWith("[\"busy\""));
        // Fifteen seconds lets the timeout answer the first call; the fix that then arrives
        // belongs to the answered request and is dropped, leaving a single reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        arrive(activity, 47.9, 106.9);
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).startsWith("[\"timeout\""));
        // After the timeout a fresh call is accepted and gets the new fix.
        List<String> again = send(activity, "dealerLocation", "{}");
        arrive(activity, 48.5, 107.5);
        assertEquals(List.of("[{\"latitude\":48.5,\"longitude\":107.5}]"), again);
    }
}
