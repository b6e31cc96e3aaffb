package u5;

/** The analytics app: u() whether it is the default app, t() whether data collection is on by default. */
public class AppConfig {
    private final boolean defaultApp;
    private final boolean dataCollectionDefaultEnabled;

    public AppConfig(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean u() {
        return defaultApp;
    }

    public boolean t() {
        return dataCollectionDefaultEnabled;
    }
}
