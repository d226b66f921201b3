/*
 * Holds the Context that installs go through and the updating flag, which UpdateDownloadTask
 * clears on the main thread when it ends.
 */
package unnamed;

import android.content.Context;

/**
 * updating is true while an UpdateDownloadTask runs.
 */
public final class AppUpdater {
    public final Context context;
    public boolean updating;

    public AppUpdater(Context context) {
        this.context = context;
    }
}
