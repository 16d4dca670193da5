// Stand-in for the Poolakey billing library; it reaches no market. A purchase answers unpaid unless a
// test sets willPay; then its PurchaseInfo is made from the request, and consuming accepts its token once.
package ir.cafebazaar.poolakey

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest
import java.util.UUID

class Payment(context: Context, config: PaymentConfiguration) {
    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val handlers = ConnectionCallback().apply(callback)
        // This stub succeeds at once and synchronously; real Poolakey connects to the market's
        // billing service and reports the result later.
        handlers.onSucceed()
        return Connection(handlers.onDisconnected)
    }

    fun purchaseProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val handlers = PurchaseCallback().apply(callback)
        handlers.onBegan()
        if (!willPay) {
            handlers.onCanceled()
            return
        }
        val info = PurchaseInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString(), request.productId)
        tokens.add(info.purchaseToken)
        handlers.onSucceed(info)
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val handlers = ConsumeCallback().apply(callback)
        if (tokens.remove(purchaseToken)) handlers.onSucceed()
        else handlers.onFailed(IllegalStateException("unknown purchase token"))
    }

    companion object {
        @JvmField
        var willPay = false
        private val tokens = HashSet<String>()
    }
}

class Connection(private val onDisconnected: () -> Unit) {
    fun disconnect() = onDisconnected()
}

class ConnectionCallback {
    internal var onSucceed: () -> Unit = {}
    internal var onDisconnected: () -> Unit = {}
    fun connectionSucceed(block: () -> Unit) { onSucceed = block }
    /**
     * The block is ignored here; in Poolakey it is called when connecting fails.
     */
    fun connectionFailed(block: (Throwable) -> Unit) {}
    fun disconnected(block: () -> Unit) { onDisconnected = block }
}

class PurchaseCallback {
    internal var onSucceed: (PurchaseInfo) -> Unit = {}
    internal var onBegan: () -> Unit = {}
    internal var onCanceled: () -> Unit = {}
    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) { onSucceed = block }
    /**
     * Ignored here; Poolakey calls it when a purchase fails.
     */
    fun purchaseFailed(block: (Throwable) -> Unit) {}
    fun purchaseFlowBegan(block: () -> Unit) { onBegan = block }
    fun purchaseCanceled(block: () -> Unit) { onCanceled = block }
}

class ConsumeCallback {
    internal var onSucceed: () -> Unit = {}
    internal var onFailed: (Throwable) -> Unit = {}
    fun consumeSucceed(block: () -> Unit) { onSucceed = block }
    fun consumeFailed(block: (Throwable) -> Unit) { onFailed = block }
}
