package u6;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Keeps the subscriptions to component events: an event type, an executor and a handler. */
public class ComponentContainer {
    public interface Handler<T> {
        void handle(T event);
    }

    private final List<Object[]> subscriptions = new ArrayList<>();

    public synchronized <T> void a(Class<T> type, Executor executor, Handler<? super T> handler) {
        subscriptions.add(new Object[] {type, executor, handler});
    }
}
