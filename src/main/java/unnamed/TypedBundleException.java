/*
 * Typed payload carrying a type string and a Bundle of extras, refusing an empty type.
 */
package unnamed;

import android.os.Bundle;

public class TypedBundleException extends TypedPayload {

    public TypedBundleException(String type, Bundle extras) {
        super(type, extras);

        // Java requires the super call first, so the emptiness check can only run after the
        // superclass has stored the arguments.
        if (type.length() <= 0) {
            throw new IllegalArgumentException("type should not be empty");
        }
    }
}
