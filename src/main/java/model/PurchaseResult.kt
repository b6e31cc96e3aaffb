package model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/** A delivered purchase, as PurchaseRecorder keeps it. */
class PurchaseResult(
    val purchase: Purchase,
    val productDetails: ProductDetails,
    val purchaseType: String,
    val productType: String
)
