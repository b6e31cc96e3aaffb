/*
 * The Event interface declares no members, so implementations receive an opaque handle.
 */
package o9;

/** Told when an app event is added or removed. */
public interface AppEventListener {
    /** An app event. */
    interface Event {
    }

    void onEventAdded(Event event);

    void onEventRemoved(Event event);
}
