// Stand-in for Poolakey's purchase (see ../Payment.kt).
package ir.cafebazaar.poolakey.entity

class PurchaseInfo(val orderId: String, val purchaseToken: String, val productId: String)
