/*
 * Pairs a type string with a Bundle of extras, both fixed at construction.
 */
package unnamed;

import android.os.Bundle;

public class TypedPayload {
    public final String type;
    public final Bundle extras;

    public TypedPayload(String type, Bundle extras) {
        this.type = type;
        this.extras = extras;
    }
}
