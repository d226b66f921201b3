/*
 * Holds one Activity reference and nothing else.
 */
package unnamed;

import android.app.Activity;

public final class SignInActivityHolder {
    public final Activity activity;

    public SignInActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
