/*
 * Adapts a lambda to Play Billing's PurchasesResponseListener, handing each response's result and
 * purchase list to the lambda unchanged.
 */
package callback

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class PurchasesListenerWrapper(
    private val onResponse: (BillingResult, List<Purchase>) -> Unit
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) =
        onResponse(billingResult, purchases)
}
