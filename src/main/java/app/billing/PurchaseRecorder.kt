/*
 * Persists purchases as a JSON array under one SharedPrefs key, where record appends and restore
 * drains the array to PurchaseManager's listener. Both writes commit synchronously, so the list is
 * on disk before each call returns.
 */
package app.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import model.PurchaseResult
import prefs.SharedPrefs

/** Keeps purchases delivered while no listener was registered, until a listener takes them. */
object PurchaseRecorder {
    private const val KEY = "sp_iap_undelivered_purchases"

    fun record(purchase: Purchase, details: ProductDetails, purchaseType: String, productType: String) {
        // Array plus element builds a new array, so each call rewrites the whole list with the new
        // purchase last.
        SharedPrefs.putData(KEY, kept() + PurchaseResult(purchase, details, purchaseType, productType), true)
    }

    /** Hands each kept purchase to the current listener and forgets it. */
    fun restore(context: Context) {
        // With no listener, nothing is read or cleared, and the purchases wait for a later call.
        val listener = PurchaseManager.listener ?: return
        val kept = kept()
        if (kept.isEmpty()) return
        // The store is cleared before any callback runs, so each kept purchase is handed out at
        // most once.
        SharedPrefs.putData(KEY, emptyArray<PurchaseResult>(), true)
        for (result in kept) {
            listener.onPurchaseRestored(BillingClient.BillingResponseCode.OK, "restored", result, result.productDetails, result.purchaseType)
        }
    }

    private fun kept(): Array<PurchaseResult> =
        SharedPrefs.getData(KEY, emptyArray(), Array<PurchaseResult>::class.java)
}
