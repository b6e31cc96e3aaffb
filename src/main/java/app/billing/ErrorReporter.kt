/*
 * Forwards billing outcomes to a PurchaseEventListener, passing each method's arguments to the
 * matching callback unchanged; the safe call turns a missing listener into a no-op rather than an
 * error. Only notifyFailure makes a choice: it routes by product type, so subscription failures
 * and in-app failures reach different callbacks.
 */
package app.billing

import callback.PurchaseEventListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/** Hands purchase outcomes to the listener; a null listener is skipped. */
object ErrorReporter {
    fun notifyInAppStart(listener: PurchaseEventListener?) {
        listener?.onPurchaseStart()
    }

    fun notifySubsStart(listener: PurchaseEventListener?) {
        listener?.onSubsStart()
    }

    fun notifyConsumed(listener: PurchaseEventListener?, details: ProductDetails, purchase: Purchase, purchaseType: String) {
        listener?.onPurchaseConsumed(details, purchase, purchaseType)
    }

    fun notifySubscribed(
        listener: PurchaseEventListener?, result: BillingResult?, purchase: Purchase,
        details: ProductDetails, purchaseType: String
    ) {
        listener?.onSubscribed(result, purchase, details, purchaseType)
    }

    /** A subscription's failure goes to onError, an in-app product's to onPurchaseError. */
    fun notifyFailure(listener: PurchaseEventListener?, productType: String, productId: String, code: Int, msg: String) {
        // Any type other than exactly SUBS takes the in-app path, including inapp or an empty
        // string; onError gets the productId and keeps its flag at the default false.
        if (productType == BillingClient.ProductType.SUBS) {
            listener?.onError(code, msg, productId)
        } else {
            listener?.onPurchaseError(code, msg, productId)
        }
    }
}
