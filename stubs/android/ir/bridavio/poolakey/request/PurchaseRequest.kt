// Stand-in for Poolakey's purchase request (see ../Payment.kt).
package ir.bridavio.poolakey.request

class PurchaseRequest(val productId: String, val payload: String?)
