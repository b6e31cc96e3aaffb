package callback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import model.PurchaseResult

/** Purchase outcomes, as PurchaseManager reports them. Each does nothing until overridden. */
open class PurchaseEventListener {
    /** A purchase kept while no listener was registered, handed on at start. */
    open fun a(code: Int, errorMsg: String, result: PurchaseResult?, productDetails: ProductDetails?, purchaseType: String) {}

    /** An error, or a subscription that failed. */
    open fun b(code: Int, errorMsg: String?, productId: String = "", flag: Boolean = false) {}

    /** Billing can't be reached for the product. */
    open fun f(productType: String, productId: String) {}

    /** An in-app purchase begins. */
    open fun g() {}

    /** An in-app purchase failed. */
    open fun h(code: Int, errorMsg: String, productId: String) {}

    /** An in-app purchase was consumed. */
    open fun i(productDetails: ProductDetails, purchase: Purchase, purchaseType: String) {}

    /** A subscription begins. */
    open fun k() {}

    /** A subscription was acknowledged. */
    open fun l(billingResult: BillingResult?, purchase: Purchase, productDetail: ProductDetails, purchaseType: String) {}
}
