/*
 * An immutable event that carries the new state in its one public final field.
 */
package u5;

/** The event of a change to data collection, which AnalyticsManager subscribes to. */
public final class CollectionComponent {
    public final boolean enabled;

    public CollectionComponent(boolean enabled) {
        this.enabled = enabled;
    }
}
