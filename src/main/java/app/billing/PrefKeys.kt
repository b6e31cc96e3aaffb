/*
 * Keeps the settings key name as a function that returns a constant string.
 */
package app.billing

object PrefKeys {
    /** The settings key of the last config fetch time. */
    fun configFetchTimeKey() = "sp_iap_purchase_config_fetch_time"
}
