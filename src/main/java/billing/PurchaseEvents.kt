/*
 * Reports purchase-flow steps as analytics events through EventTracker. Reporting goes through
 * sendPurchaseEvent, which builds one "ud_purchase_flow" bundle and looks up an event source for
 * that name in RemoteConfig. onConsumeFailed alone builds its own bundle, for
 * "ud_pay_gp_error_info", with an empty source. The codes fall in groups: 22x for purchase
 * results, 23x and 31x for consume, 24x and 32x for acknowledge and renew, 25x and 33x for
 * delivery, restore and purchase codes, and 300 and 302 for the remaining reports. The object
 * holds no state, so the methods can be called in any order.
 */
package billing

import android.content.Context
import android.os.Bundle

import android.text.TextUtils

/**
 * Purchase-flow events sent through EventTracker. Where a method takes purchaseType, the exact
 * value "new" selects a 2xx action code and any other value selects a 3xx code, for example 230 or
 * 310 when a consume starts.
 */
object PurchaseEvents {
    /**
     * 上报未查到已购商品事件
     */
    fun onNoPurchase(context: Context, productType: String) {
        // Reports action 300 with an empty product id, token and order id and error code 0;
        // because the token is empty, no token halves are written.
        sendPurchaseEvent(context, 300, productType, "", "", "", 0, "")
    }

    /**
     * 上报pay_gp error日志
     */
    fun onConsumeFailed(
        context: Context,
        productType: String?,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        errorCode: Int,
        errorMsg: String?,
        purchaseType: String
    ) {
        // Both branches keep errorCode and errorMsg here. Only the exact string "new" gives 232;
        // any other purchaseType, including "New", gives 312.
        val action = if ((purchaseType == "new")) 232 else 312
        val data = Bundle().apply {
            putInt("purchase_action", action)
            putString("product_type", productType)
            putString("product_id", skuId)
            // The token is split only when TextUtils.isEmpty(purchaseToken) returns false; otherwise neither
            // token key is written.
            if (!TextUtils.isEmpty(purchaseToken)) {
                putString("purchase_token_1", purchaseToken?.substring(0, purchaseToken.length / 2))
                putString("purchase_token_2", purchaseToken?.substring(purchaseToken.length / 2))
            }
            // order_id and the error fields are written even when null, so the key set matches a
            // "ud_purchase_flow" bundle apart from the event source.
            putString("order_id", orderId)
            putInt("purchase_error", errorCode)
            putString("purchase_error_msg", errorMsg)
        }
        // Logged with an empty source string rather than the RemoteConfig lookup that
        // sendPurchaseEvent performs.
        val event = "ud_pay_gp_error_info"
        EventTracker.logEvent(context, event, data, "")
    }

    fun onPurchaseQueryStart(context: Context, productType: String) {
    }


    /**
     * 上报开始消耗事件
     */
    fun onConsumeStart(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
        // Consume start reports 230 for a new purchase and 310 otherwise.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                230,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            // Any purchaseType other than the exact string "new", an empty one included, takes
            // this branch.
            sendPurchaseEvent(
                context,
                310,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun onPurchaseQueryFailed(context: Context, errorCode: Int, errorMsg: String?, productType: String?) {
    }

    fun onProductQueryStart(context: Context, productType: String, skuId: String?) {
    }

    fun onLaunchFailed(
        context: Context,
        productType: String,
        skuId: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
    }

    fun onProductQuerySuccess(context: Context, productType: String, productId: String) {
    }

    fun onProductQueryFailed(
        context: Context,
        productType: String,
        skuId: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
    }


    fun onPurchasePending(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
    }

    /**
     * 上报支付完成事件
     */
    fun onPurchaseDelivered(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
        // Delivery reports 250 for a new purchase and 330 otherwise, in both cases with error code
        // 0 and an empty message.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                250,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                330,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun onSetupSuccess(context: Context, responseCode: Int, debugMessage: String) {
    }

    fun onSetupFailed(context: Context, responseCode: Int, debugMessage: String) {
    }

    fun onAcknowledgeStart(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
        // Acknowledge start reports 240 for a new purchase and 320 otherwise.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                240,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                320,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun onAcknowledgeFailed(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseError: Int,
        purchaseErrorMsg: String?,
        purchaseType: String
    ) {
        // Only the "new" branch forwards purchaseError and purchaseErrorMsg under 242; the 322
        // branch sends 0 and "" whatever values were passed in.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                242,
                productType,
                skuId,
                purchaseToken,
                orderId,
                purchaseError,
                purchaseErrorMsg
            )
        } else {
            sendPurchaseEvent(
                context,
                322,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun logPurchaseRenew(
        context: Context,
        productType: String,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
        // Renewal reports 241 for "new" and 321 for any other purchaseType, without error fields.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                241,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                321,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun onLaunchSuccess(context: Context, productType: String, id: String?) {
    }

    fun onLaunchStart(context: Context, productType: String, id: String?) {
    }

    /**
     * 上报消耗成功事件
     */
    fun onConsumeSuccess(
        context: Context,
        productType: String?,
        skuId: String?,
        purchaseToken: String?,
        orderId: String?,
        purchaseType: String
    ) {
        // Consume success reports 231 for a new purchase and 311 otherwise.
        if ((purchaseType == "new")) {
            sendPurchaseEvent(
                context,
                231,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                311,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    /**
     * Builds the shared "ud_purchase_flow" bundle for every caller in this object. context is
     * nullable here and is handed to EventTracker unchanged. productType, productId and order_id
     * may be null; their keys are then still written, with a null value.
     */
    fun sendPurchaseEvent(
        context: Context?,
        action: Int,
        productType: String?,
        productId: String?,
        purchase_token: String?,
        order_id: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        val data = Bundle()
        data.putInt("purchase_action", action)
        data.putString("product_type", productType)
        data.putString("product_id", productId)
        // The token is reported split into two halves
        if (!TextUtils.isEmpty(purchase_token)) {
            // Integer division puts the extra character of an odd-length token in the second half,
            // so a 5-character token "abcde" gives "ab" and "cde".
            data.putString(
                "purchase_token_1",
                purchase_token?.substring(0, purchase_token.length / 2)
            )
            data.putString("purchase_token_2", purchase_token?.substring(purchase_token.length / 2))
        }
        // The error keys are written on every call, so success events carry purchase_error 0 and
        // purchase_error_msg "" as their callers pass them.
        data.putString("order_id", order_id)
        data.putInt("purchase_error", errorCode)
        data.putString("purchase_error_msg", errorMsg)
        val evt_name = "ud_purchase_flow"
        // The source is looked up by event name in the map returned by
        // RemoteConfig.getEventSources(); when the lookup gives null, EventTracker receives an
        // empty string instead.
        val evt_src = RemoteConfig.getEventSources().get(evt_name) as String?
        EventTracker.logEvent(context, evt_name, data, evt_src ?: "")
    }

    fun logPurchaseCode(
        context: Context, productType: String, skuId: String?,
        purchaseToken: String?, orderId: String?,
        errorCode: Int, errorMsg: String?, purchaseType: String
    ) {
        // As with acknowledge errors, only the "new" branch (252) carries errorCode and errorMsg. The
        // 332 branch sends 0 and "".
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                252,
                productType,
                skuId,
                purchaseToken,
                orderId,
                errorCode,
                errorMsg
            )
        } else {
            sendPurchaseEvent(
                context,
                332,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun logPurchaseRestore(
        context: Context, productType: String, skuId: String?,
        purchaseToken: String?, orderId: String?,
        purchaseType: String
    ) {
        // Restore reports 251 for "new" and 331 otherwise. The same 25x and 33x groups hold the
        // delivery codes 250 and 330 and the purchase-code reports 252 and 332.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                251,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                331,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

    fun onPurchaseUpdateFailed(
        context: Context,
        productType: String,
        skuId: String?,
        purchase_token: String?,
        order_id: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Always reports 222 with the given error fields. There is no purchaseType parameter, so
        // no 3xx variant of this event is sent.
        sendPurchaseEvent(
            context,
            222,
            productType,
            skuId,
            purchase_token,
            order_id,
            errorCode,
            errorMsg
        )
    }

    fun onPurchaseSuccess(
        context: Context, productType: String, skuId: String?,
        purchaseToken: String?, orderId: String?, purchaseType: String
    ) {
        // Success reports 221 for "new" and 302 otherwise. The code 302 sits beside 300 from
        // onNoPurchase rather than in the 31x to 33x codes used by consume, acknowledge and
        // delivery.
        if (purchaseType == "new") {
            sendPurchaseEvent(
                context,
                221,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        } else {
            sendPurchaseEvent(
                context,
                302,
                productType,
                skuId,
                purchaseToken,
                orderId,
                0,
                ""
            )
        }
    }

}
