/*
 * A ContextWrapper that adds nothing to the Context it wraps.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public class SettingsContext extends ContextWrapper {

    public SettingsContext(Context base) {
        super(base);
    }
}
