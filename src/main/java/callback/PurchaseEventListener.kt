package callback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import model.PurchaseResult

/** Purchase outcomes, as PurchaseManager reports them. Each does nothing until overridden. */
open class PurchaseEventListener {
    /** A purchase kept while no listener was registered, handed on at start. */
    open fun onPurchaseRestored(code: Int, errorMsg: String, result: PurchaseResult?, productDetails: ProductDetails?, purchaseType: String) {}

    /** An error, or a subscription that failed. */
    open fun onError(code: Int, errorMsg: String?, productId: String = "", flag: Boolean = false) {}

    /** Billing can't be reached for the product. */
    open fun onPurchaseUnavailable(productType: String, productId: String) {}

    /** An in-app purchase begins. */
    open fun onPurchaseStart() {}

    /** An in-app purchase failed. */
    open fun onPurchaseError(code: Int, errorMsg: String, productId: String) {}

    /** An in-app purchase was consumed. */
    open fun onPurchaseConsumed(productDetails: ProductDetails, purchase: Purchase, purchaseType: String) {}

    /** A subscription begins. */
    open fun onSubsStart() {}

    /** A subscription was acknowledged. */
    open fun onSubscribed(billingResult: BillingResult?, purchase: Purchase, productDetail: ProductDetails, purchaseType: String) {}
}
