/*
 * Adapts a window-extensions layout component to per-consumer registration by sharing one
 * LayoutConsumerGroup per Context. register adds a consumer to its context's group, or creates the
 * group, records it and subscribes it with the component. unregister removes the consumer, and
 * when that leaves the group empty it drops the group and unsubscribes it. Both maps change only
 * under the adapter lock. The group's own lock is taken inside it only when the consumer set is
 * edited.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class WindowLayoutAdapter implements LayoutInfoBackend {
    public final WindowLayoutComponent component;
    public final ReentrantLock lock;
    /**
     * Maps each Context to the one group that listens on the component for it.
     */
    public final LinkedHashMap consumersByContext;
    /**
     * Reverse lookup that lets unregister find the context, and so the group, from the consumer
     * alone.
     */
    public final LinkedHashMap contextByConsumer;

    public WindowLayoutAdapter(WindowLayoutComponent component) {

        this.component = component;
        this.lock = new ReentrantLock();
        this.consumersByContext = new LinkedHashMap();
        this.contextByConsumer = new LinkedHashMap();
    }

    @Override
    public final void unregister(LayoutInfoConsumer consumer) {

        LinkedHashMap groups = this.consumersByContext;
        LinkedHashMap contexts = this.contextByConsumer;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Context context = (Context) contexts.get(consumer);
            // A consumer that was never registered, or was already removed, yields null, and the
            // call does nothing.
            if (context != null) {
                LayoutConsumerGroup consumerAdapter = (LayoutConsumerGroup) groups.get(context);
                if (consumerAdapter != null) {
                    Set set = consumerAdapter.consumers;
                    ReentrantLock groupLock = consumerAdapter.lock;
                    groupLock.lock();
                    try {
                        set.remove(consumer);
                    } finally {
                        groupLock.unlock();
                    }
                    contexts.remove(consumer);
                    // Stop listening once no consumer is left for this context
                    if (set.isEmpty()) {
                        groups.remove(context);
                        this.component.removeWindowLayoutInfoListener(consumerAdapter);
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void register(Context context, CallbackExecutor executor, LayoutInfoConsumer consumer) {

        Unit added;
        LinkedHashMap groups = this.consumersByContext;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            LayoutConsumerGroup consumerAdapter = (LayoutConsumerGroup) groups.get(context);
            Map contexts = this.contextByConsumer;
            if (consumerAdapter != null) {
                consumerAdapter.addListener(consumer);
                contexts.put(consumer, context);
                added = Unit.INSTANCE;
            } else {
                added = null;
            }
            // added stays null only when no group existed yet for this context.
            if (added == null) {
                LayoutConsumerGroup newGroup = new LayoutConsumerGroup(context);
                groups.put(context, newGroup);
                contexts.put(consumer, context);
                newGroup.addListener(consumer);
                // The component is subscribed once per context, when the group is created. Later
                // consumers for the same context reuse that subscription.
                this.component.addWindowLayoutInfoListener(context, newGroup);
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
