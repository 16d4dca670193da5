// Stand-in for Poolakey's purchase (see ../Payment.kt).
package ir.bridavio.poolakey.entity

class PurchaseInfo(val orderId: String, val purchaseToken: String, val productId: String)
