/*
 * Answers a pending location call with the device's current network location as a latitude and
 * longitude map, or with an error. pendingResult is the one shared state: requestLocation,
 * onPermissionResult and the timeout all end in answer, which takes the reply, clears it and
 * cancels the timeout before replying.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * One location request at a time for dealerLocation. pendingResult is answered once: by the
 * location, the refused permission or the timeout, whichever comes first.
 */
public final class DealerLocator {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Removed from this handler in answer, so it can be cancelled there only if it was posted on
     * this same handler.
     */
    public final Runnable timeoutTask = () -> answer(null, "timeout", "Байршил олдсонгүй, дахин оролдоно уу.");
    public ChannelReply pendingResult;

    public DealerLocator(Activity activity) {
        this.activity = activity;
    }

    /**
     * A location that comes for a request already answered is dropped.
     */
    public void requestLocation() {
        // The reply pending now is captured so the callback can tell whether it still belongs to
        // the same request; after a timeout and a new call, pendingResult is a different reply and
        // the late location is ignored.
        ChannelReply waiting = this.pendingResult;
        LocationManager locationManager = this.activity.getSystemService(LocationManager.class);
        locationManager.getCurrentLocation(LocationManager.NETWORK_PROVIDER, null, this.activity.getMainExecutor(), location -> {
            if (this.pendingResult == waiting) {
                // getCurrentLocation can deliver null, which answer turns into the location error.
                answer(location, "location", "Байршил тодорхойлох боломжгүй.");
            }
        });
    }

    public void onPermissionResult(int[] grantResults) {
        // An empty grant array, as for an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            answer(null, "permission", "Байршлын зөвшөөрөл олгогдоогүй.");
        }
    }

    private void answer(Location location, String errorCode, String errorMessage) {
        ChannelReply reply = this.pendingResult;
        if (reply == null) {
            return;
        }
        // Cleared before replying, so a second path into answer finds null and returns.
        this.pendingResult = null;
        this.handler.removeCallbacks(this.timeoutTask);
        if (location != null) {
            reply.success(MapsKt.mapOf(new Pair[]{new Pair("latitude", location.getLatitude()), new Pair("longitude", location.getLongitude())}));
        } else {
            reply.error(errorCode, errorMessage, null);
        }
    }
}
