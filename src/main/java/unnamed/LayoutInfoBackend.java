/*
 * Interface whose unregister needs only the consumer that register was given.
 */
package unnamed;

import android.content.Context;

public interface LayoutInfoBackend {
    void register(Context context, CallbackExecutor executor, LayoutInfoConsumer consumer);

    void unregister(LayoutInfoConsumer consumer);
}
