/*
 * Holds a constant set of status codes; Set.of makes it immutable.
 */
package unnamed;

import java.util.Set;

public final class SignInErrorCodes {

    /**
     * Play services' transient codes: network error, internal error, interrupted and timeout.
     */
    public static final Set<Integer> interruptedCodes = Set.of(7, 8, 14, 15);
}
