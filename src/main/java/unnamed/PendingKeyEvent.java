/*
 * EmbeddingHost creates one per dispatched event with remaining set to 1, since a single keyEvent
 * call is sent for it.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * A key event sent to the Flutter side and the answers still due for it.
 */
public final class PendingKeyEvent {
    public final EmbeddingHost host;
    public final KeyEvent event;
    public int remaining;
    public boolean handled;

    public PendingKeyEvent(EmbeddingHost host, KeyEvent event, int remaining) {
        this.host = host;
        this.event = event;
        this.remaining = remaining;
    }
}
