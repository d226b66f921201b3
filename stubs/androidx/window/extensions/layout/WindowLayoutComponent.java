package androidx.window.extensions.layout;

import android.content.Context;

import java.util.function.Consumer;

/**
 * Stand-in for the device's window extensions interface; the device hands in its implementation.
 */
public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
