/*
 * An immutable pair of flags set once by the constructor; billing.EventTracker passes true for
 * both when it asks AnalyticsManager for an instance.
 */
package u5;

/** The analytics app: whether it is the default app, and whether data collection is on by default. */
public class AppConfig {
    private final boolean defaultApp;
    private final boolean dataCollectionDefaultEnabled;

    public AppConfig(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultApp() {
        return defaultApp;
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
