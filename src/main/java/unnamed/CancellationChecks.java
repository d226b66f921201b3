/*
 * A static helper that tests a request's CancellationSignal and tolerates its absence.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellationChecks {

    /**
     * A request without a signal can't be cancelled.
     */
    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
