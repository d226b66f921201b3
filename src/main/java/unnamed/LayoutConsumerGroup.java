/*
 * Fans one WindowLayoutInfo out to every LayoutInfoConsumer registered for a Context. The same
 * lock guards delivery and registration, so a consumer added from another thread waits until the
 * current delivery ends.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * The one platform listener of a Context; every layout it gets goes to each consumer of the group.
 */
public final class LayoutConsumerGroup implements Consumer<WindowLayoutInfo> {
    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * A LinkedHashSet delivers in registration order and keeps a consumer added twice only once.
     */
    public final Set<LayoutInfoConsumer> consumers = new LinkedHashSet<>();

    public LayoutConsumerGroup(Context context) {
        this.context = context;
    }

    @Override
    public void accept(WindowLayoutInfo info) {
        this.lock.lock();
        try {
            for (LayoutInfoConsumer consumer : this.consumers) {
                consumer.accept(info);
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void addListener(LayoutInfoConsumer consumer) {
        this.lock.lock();
        try {
            this.consumers.add(consumer);
        } finally {
            this.lock.unlock();
        }
    }
}
