/*
 * Subscriptions are kept in registration order in one list, guarded by the object's lock. publish
 * matches each subscription by type and runs its handler through that subscription's executor, so
 * delivery can be asynchronous.
 */
package u6;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Keeps the subscriptions to component events (an event type, an executor and a handler) and
 * publishes events to them.
 */
public class ComponentContainer {
    public interface Handler<T> {
        void handle(T event);
    }

    private static final class Subscription {
        final Class<?> type;
        final Executor executor;
        final Handler<?> handler;

        Subscription(Class<?> type, Executor executor, Handler<?> handler) {
            this.type = type;
            this.executor = executor;
            this.handler = handler;
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();

    public synchronized <T> void subscribe(Class<T> type, Executor executor, Handler<? super T> handler) {
        subscriptions.add(new Subscription(type, executor, handler));
    }

    /** Hands the event to each handler subscribed to its type, on that handler's executor. */
    @SuppressWarnings("unchecked")
    public synchronized <T> void publish(T event) {
        for (Subscription subscription : subscriptions) {
            // isInstance also matches subtypes, so a handler for a supertype receives the event
            // too, and duplicate subscriptions each get their own copy.
            if (subscription.type.isInstance(event)) {
                Handler<T> handler = (Handler<T>) subscription.handler;
                // Only the queuing happens under the lock, unless the executor runs tasks inline,
                // in which case the handler runs while the lock is held.
                subscription.executor.execute(() -> handler.handle(event));
            }
        }
    }
}
