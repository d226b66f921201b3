package androidx.window.extensions.layout;

/**
 * Stand-in for the device's window layout report; the app passes it on without reading it.
 */
public final class WindowLayoutInfo {
}
