/*
 * Connects the Flutter UI to native billing, AppsFlyer analytics and a device id over one method
 * channel. Dart calls arrive in handleMethodCall, which starts a purchase through PurchaseManager,
 * logs an event or returns a hashed id. Billing outcomes come back through purchaseListener, which
 * forwards them to Dart as channel invocations. Success and failure results are posted to the main
 * looper 500 ms later. The listener is added only after the channel exists, and it is removed in
 * onDestroy.
 */
package com.belvivan.ai_music_and_song

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.appsflyer.AppsFlyerLib
import com.ryanheise.audioservice.AudioServiceActivity
import app.billing.PurchaseManager
import callback.PurchaseEventListener
import model.PurchaseResult
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

class MainActivity : AudioServiceActivity() {
    /**
     * Assigned in configureFlutterEngine. Any read before that throws
     * UninitializedPropertyAccessException, so listener callbacks depend on registration happening
     * after assignment.
     */
    private lateinit var methodChannel: MethodChannel

    /**
     * The Dart side must open a MethodChannel with exactly this name, or calls in both directions
     * go unanswered.
     */
    private val channelName = "com.belvivan.hemanaimusic"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Registration follows channel creation so that the listener never fires before
        // methodChannel is set.
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)

        methodChannel.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }

        PurchaseManager.addListener(purchaseListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PurchaseManager.initialize(application, false)
    }

    private fun handleMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "startIapFlow" -> {
                // A missing productCode becomes an empty id instead of failing the call.
                val productId = call.argument<String>("productCode") ?: ""
                // Any value other than "subs" is treated as "inapp", including a missing value or
                // a typo such as "sub".
                val purchaseType = call.argument<String>("purchaseType") ?: "inapp"
                PurchaseManager.purchase(
                    this,
                    if (purchaseType == "subs") {
                        "subs"
                    } else {
                        "inapp"
                    },
                    productId
                )

                // Replies at once, before billing finishes. The real outcome reaches Dart later
                // through purchaseListener.
                result.success("start_iap")
            }

            "postUserEvent" -> {
                // Arguments that are not a map become null, and every event field then falls back
                // to an empty string.
                result.success(
                    logUserEvent(
                        call.arguments as? Map<String, Any?>
                    )
                )
            }

            "getDeviceId" -> {
                result.success(getPseudoDeviceId())
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each override first lets the base class run and then notifies Dart by method name.
     */
    private val purchaseListener = object : PurchaseEventListener() {
        override fun onPurchaseStart() {
            super.onPurchaseStart()
            methodChannel.invokeMethod("onPurchaseBegin", null)

        }

        override fun onSubsStart() {
            super.onSubsStart()
            methodChannel.invokeMethod("onSubsBegin", null)
        }

        override fun onSubscribed(
            billingResult: BillingResult?,
            purchase: Purchase,
            productDetail: ProductDetails,
            purchaseType: String
        ) {
            super.onSubscribed(billingResult, purchase, productDetail, purchaseType)

            // The subscription token reaches Dart as onSubsSuccess after a 500 ms delay on the
            // main looper.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                sendSubsSuccess(this@MainActivity, purchase)
            }, 500)

        }

        override fun onPurchaseConsumed(
            productDetails: ProductDetails,
            purchase: Purchase,
            purchaseType: String
        ) {
            super.onPurchaseConsumed(productDetails, purchase, purchaseType)
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                sendPurchaseSuccess(this@MainActivity, purchase)
            }, 500)

        }

        override fun onError(
            code: Int,
            errorMsg: String?,
            productId: String,
            flag: Boolean
        ) {
            super.onError(code, errorMsg, productId, flag)
            // Errors from this callback are always reported to Dart as onSubsFailure, whatever the
            // product type.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                sendSubsFailure(this@MainActivity, errorMsg)
            }, 500)

        }

        override fun onPurchaseError(code: Int, errorMsg: String, productId: String) {
            super.onPurchaseError(code, errorMsg, productId)
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                sendPurchaseFailure(this@MainActivity, errorMsg)
            }, 500)

        }

        override fun onPurchaseRestored(
            code: Int,
            errorMsg: String,
            result: PurchaseResult?,
            productDetails: ProductDetails?,
            purchaseType: String
        ) {
        }

        override fun onPurchaseUnavailable(productType: String, productId: String) {
            super.onPurchaseUnavailable(productType, productId)
            // An unavailable product is reported as GPConnectionFailure with no arguments, so Dart
            // cannot tell which product was affected.
            methodChannel.invokeMethod("GPConnectionFailure", null)
        }
    }

    /**
     * Dart reads the purchase token under the key googleToken. The subscription path uses the same
     * key.
     */
    private fun sendPurchaseSuccess(activity: MainActivity, purchase: Purchase) {
        activity.methodChannel.invokeMethod(
            "onPurchaseSuccess",
            mapOf(
                "googleToken" to purchase.purchaseToken,
            )
        )
    }

    private fun sendPurchaseFailure(activity: MainActivity, errorMsg: String) {
        activity.methodChannel.invokeMethod(
            "onPurchaseFailure",
            mapOf(
                "errorMsg" to errorMsg,
            )
        )
    }

    private fun sendSubsSuccess(activity: MainActivity, purchase: Purchase) {
        activity.methodChannel.invokeMethod(
            "onSubsSuccess", mapOf(
                "googleToken" to purchase.purchaseToken
            )
        )
    }

    /**
     * errorMsg may be null and is then sent as a null value in the map.
     */
    private fun sendSubsFailure(activity: MainActivity, errorMsg: String?) {
        activity.methodChannel.invokeMethod(
            "onSubsFailure",
            mapOf(
                "errorMsg" to errorMsg,
            )
        )
    }

    // Pseudo device id built from the lengths of build properties. Not named getDeviceId: since API 34
    // Context.getDeviceId() is a member returning an Int, and a member hides an extension.
    private fun Context.getPseudoDeviceId(): String {
        // Precedence gives % before +, and String + Int appends digits. The result is "35"
        // followed by twelve digits, each the last digit of a property length. For example, a
        // BOARD of length 18 contributes "8", making 14 characters in total.
        val m_szDevIDShort =
            "35" +
                    Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 +
                    Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 +
                    Build.TYPE.length % 10 + Build.USER.length % 10

        // The string's 32-bit hash, sign-extended to Long, fills the high half and the fixed
        // constant fills the low half. The same build properties therefore always give the same
        // hyphenated 36-character id.
        return UUID(m_szDevIDShort.hashCode().toLong(), 0x7B67E10BL).toString()
    }

    /**
     * Always returns "ok". Missing or non-string values are logged as empty strings.
     */
    private fun logUserEvent(args: Map<String, Any?>?): String {
        val eventAction = args?.get("eventAction") as? String ?: ""
        val eventLabel = args?.get("eventLabel") as? String ?: ""
        val eventCategory = args?.get("eventCategory") as? String ?: ""

        val data = mapOf(
            "e_action" to eventAction,
            "e_label" to eventLabel,
            "e_category" to eventCategory
        )

        AppsFlyerLib.getInstance().logEvent(
            this, "user_action_event", data
        )
        return "ok"
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops billing callbacks from reaching this activity's channel after it is destroyed.
        PurchaseManager.removeListener(purchaseListener)
    }
}
