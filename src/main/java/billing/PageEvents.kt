/*
 * Logs the purchase-page event "ud_purchase_page" through EventTracker with a numeric page action,
 * the entrance, kind and event strings, optional product and error fields, and the extra
 * parameters held in this singleton. The page-show count persists in SharedPrefs and is mirrored
 * in showCount. Action 10 raises that count and may first log "uac_show_purchase_2", and action 30
 * first logs "uac_launch_purchase_flow", so both side events reach EventTracker before the page
 * event.
 */
package billing

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import prefs.SharedPrefs

object PageEvents {
    /**
     * Maps page action codes to the name sent under "action". The key and the name's prefix
     * differ, so action 31 is sent as page_action 31 with action "40_purchase_success".
     */
    private val actionNames = mutableMapOf(
        10 to "10_page_show",
        20 to "20_change_product",
        30 to "30_click_purchase",
        31 to "40_purchase_success",
        32 to "41_purchase_fail",
        34 to "42_user_cancel",

        40 to "50_click_restore",
        41 to "51_restore_success",
        42 to "52_restore_fail",

        51 to "60_click_policy",
        52 to "61_click_user_terms",

        50 to "70_close_page",
    )

    private var entrance: String = ""
    private var kind: String = ""
    private var event: String = ""
    private val extraParams = mutableMapOf<String, String>()
    var showCount = 0
    /**
     * Kept only in memory, so it stops a repeat of the second-show event within one process while
     * the stored count stays at 2.
     */
    private var secondShowSent = false

    fun getEntrance(): String = entrance
    fun getExtraParams(): Map<String, String> = extraParams


    fun getShowPurchasePageCount(): Int {
        return SharedPrefs.getInt("sp_iap_show_purchase_page_count", 0)
    }

    fun reportPage(
        context: Context,
        action: Int,
        productType: String = "",
        productId: String? = "",
        errorCode: Int = -1,
        errorMsg: String? = ""
    ) {
        val data = Bundle()
        data.putInt("page_action", action)

        if (action == 10) {
            // The count is read back after saving, so a stored 1 becomes 2 and triggers the
            // second-show event; the next show stores 3 and no longer matches.
            saveShowCount(getShowPurchasePageCount() + 1)

            // The second page show is reported once
            if (getShowPurchasePageCount() == 2 && !secondShowSent) {
                reportShowPurchase2(context)
                secondShowSent = true
            }
        }
        if (action == 30)
            reportLaunchPurchase(context, productId)

        data.putString("page_entrance", entrance)
        data.putString("page_kind", kind)
        data.putString("page_event", event)

        val actionName = actionNames[action]
        if (!actionName.isNullOrEmpty()) {
            data.putString("action", actionName)
        }
        if (!TextUtils.isEmpty(productType) || !TextUtils.isEmpty(productId)) {
            data.putString("product_type", productType)
            data.putString("product_id", productId)
        }
        // With the defaults -1 and "" no error keys are written; a positive code or a non-empty
        // message writes both keys.
        if (!TextUtils.isEmpty(errorMsg) || errorCode > 0) {
            data.putInt("page_error", errorCode)
            data.putString("page_error_msg", errorMsg)
        }
        if (!extraParams.isEmpty()) {
            for (entry in extraParams.entries) {
                data.putString(entry.key, entry.value)
            }
        }
        EventTracker.logEvent(context, "ud_purchase_page", data)
    }

    fun reportLaunchPurchase(
        context: Context?,
        productId: String?,
    ) {
        val data = Bundle()
        data.putString("sku_id", productId)
        val evt_name = "uac_launch_purchase_flow"
        val evt_src = RemoteConfig.getEventSources().get(evt_name) as String?
        EventTracker.logEvent(context, evt_name, data, evt_src ?: "")
    }

    fun reportShowPurchase2(
        context: Context?,
    ) {
        val data = Bundle()
        val evt_name = "uac_show_purchase_2"
        val evt_src = RemoteConfig.getEventSources().get(evt_name) as String?
        EventTracker.logEvent(context, evt_name, data, evt_src ?: "")
    }

    fun saveShowCount(showCount: Int) {
        SharedPrefs.putInt("sp_iap_show_purchase_page_count", showCount)
        this.showCount = showCount
    }
}
