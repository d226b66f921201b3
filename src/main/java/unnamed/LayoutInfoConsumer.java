/*
 * The receiver LayoutConsumerGroup hands each WindowLayoutInfo to, in registration order.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface LayoutInfoConsumer {
    void accept(WindowLayoutInfo info);
}
