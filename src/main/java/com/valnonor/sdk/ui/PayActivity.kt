/*
 * Runs a single in-app purchase through the Poolakey payment library and then reports it to an
 * order service. onCreate connects the Payment object and fills the screen from intent extras, and
 * the pay button starts the flow. A successful purchase is consumed, a consumed purchase is sent
 * to OrderService, and the order result reaches the SDK payment listener before the activity
 * finishes. Every failure path goes through handleFailed, so the listener hears one error and the
 * screen closes.
 */
package com.valnonor.sdk.ui

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valnonor.sdk.R
import com.valnonor.sdk.ValnonorSDKManager
import com.valnonor.sdk.domain.PaymentCallbackInfo
import com.valnonor.sdk.domain.PaymentErrorMsg
import com.valnonor.sdk.domain.ResultCode
import com.valnonor.sdk.util.Logger
import com.valnonor.sdk.util.MResource
import com.valnonor.sdk.util.OrderService
import com.valnonor.sdk.util.ResponseCallback
import com.valnonor.sdk.util.StringUtil
import com.valnonor.sdk.view.LoadingDialog
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest

class PayActivity : BaseActivity() {
    var discount: Double = 1.0
    lateinit var loadDialog: LoadingDialog
    lateinit var productId: String
    lateinit var attach: String
    lateinit var callbackUrl: String
    lateinit var productName: String
    lateinit var productdesc: String
    /**
     * Read from the "money" extra, with a default of 1.0. It is echoed back as
     * PaymentCallbackInfo.money on success and sent with the order request.
     */
    var money: Double = 0.0
    lateinit var roleid: String
    lateinit var serverid: String
    /**
     * Set to this activity in onCreate. The result handlers pass it to
     * ValnonorSDKManager.getInstance, so it must be assigned before any purchase callback can run.
     */
    lateinit var mContext: FragmentActivity
    /**
     * onCreate passes this name to MResource.getIdByName as a "layout" resource, so the layout is
     * looked up by name and not through a generated R field.
     */
    fun getLayoutName(): String {
        return "ttw_charge"
    }

    /**
     * Only reached when the order service returns code 1. It hands the service message and the
     * local money value to the listener, then closes the activity.
     */
    private fun handleSucceed(result: ResultCode) {
        Logger.msg("purchaseSucceed")
        val info = PaymentCallbackInfo()
        info.msg = result.msg
        info.money = money
        ValnonorSDKManager.getInstance(mContext, null).onPaymentListener.paymentSuccess(info)
        finish()
    }

    /**
     * Shared end point for purchase failures, order rejections and network errors. The given text
     * is appended to a fixed prefix before it reaches paymentError.
     */
    private fun handleFailed(msg: String) {
        Logger.msg("purchaseFailed")
        val errorMsg = PaymentErrorMsg()
        errorMsg.msg = "支付失败" + msg
        ValnonorSDKManager.getInstance(mContext, null).onPaymentListener.paymentError(errorMsg)
        finish()
    }

    private fun requestOrder(info: PurchaseInfo) {
        // The dialog cannot be cancelled by back press or an outside touch. Both callbacks below
        // dismiss it before handing off, so it stays up only while the order request is pending.
        loadDialog = LoadingDialog(this)
        loadDialog.setCancelable(false)
        loadDialog.setCanceledOnTouchOutside(false)
        loadDialog.show()
        OrderService.getInstance(this)
            .order(
                money,
                roleid,
                serverid,
                productName,
                productdesc,
                attach,
                info,
                object : ResponseCallback<ResultCode> {
                    override fun onSuccess(response: ResultCode) {
                        loadDialog.dismiss()
                        // Only code 1 counts as success. Any other code, for example 0, sends
                        // response.msg to handleFailed.
                        if (response.code == 1) {
                            handleSucceed(response)
                        } else {
                            handleFailed(response.msg)
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        loadDialog.dismiss()
                        // When the exception is null, or it has no localized message, the
                        // "net_error" string resource is shown instead.
                        val msg = e?.localizedMessage ?: StringUtil.getString(
                            this@PayActivity,
                            "net_error"
                        )
                        handleFailed(msg)
                    }
                })
    }

    private lateinit var paymentConnection: Connection

    private lateinit var securityCheck: SecurityCheck
    private lateinit var paymentConfiguration: PaymentConfiguration

    /**
     * The order request is sent only after consumption succeeds. A failed consume is only logged,
     * so the listener gets no callback and the activity stays open.
     */
    private fun consumeProduct(info: PurchaseInfo) {
        payment.consumeProduct(info.purchaseToken) {
            // 消耗商品成功
            consumeSucceed {
                requestOrder(info)
            }
            // 消耗商品失败
            consumeFailed { throwable: Throwable ->
                Logger.msg(throwable.localizedMessage)
            }
        }
    }

    private fun startPurchase() {
        val request = PurchaseRequest(productId, productName)
        // Passing the activity's result registry lets the library launch the purchase screen and
        // receive its result on this activity.
        val registry = activityResultRegistry
        payment.purchaseProduct(registry, request) {
            // 购买商品成功
            purchaseSucceed { purchaseInfo: PurchaseInfo ->
                consumeProduct(purchaseInfo)
            }
            // 购买商品失败
            purchaseFailed { throwable: Throwable ->
                handleFailed(throwable.localizedMessage)
            }
            // 购买流程开始
            purchaseFlowBegan {
                Logger.msg("purchaseFlowBegan")
            }
            // 购买被取消
            purchaseCanceled {
                Logger.msg("purchaseCanceled")
            }
        }
    }

    private lateinit var payment: Payment

    private fun connectPayment() {
        securityCheck = SecurityCheck.Disable

        // 初始化配置
        paymentConfiguration = PaymentConfiguration(securityCheck)
        // 初始化支付模块
        payment = Payment(this, paymentConfiguration)
        // 连接到 Poolakey 服务
        paymentConnection = payment.connect {
            // 连接成功
            connectionSucceed {
                Logger.msg("链接成功")
            }
            // 连接失败
            connectionFailed { throwable: Throwable ->
                Logger.msg("链接失败: " + throwable.localizedMessage)
                finish()
            }
            // 连接断开
            disconnected {
                Logger.msg("断开链接")
            }
        }
    }

    private fun init() {
        this.findViewById<ImageView>(R.id.clear).setOnClickListener { finish() }

        // Each string extra uses !!, so a missing extra throws here. Only money and discount have
        // defaults.
        productId    = this.intent.getStringExtra("productId")!!
        productName    = this.intent.getStringExtra("productname")!!
        roleid = this.intent.getStringExtra("roleid")!!
        serverid = this.intent.getStringExtra("serverid")!!
        money    = this.intent.getDoubleExtra("money", 1.0)

        productdesc  = this.intent.getStringExtra("productdesc")!!
       callbackUrl = this.intent.getStringExtra("fcallbackurl")!!
        attach   = this.intent.getStringExtra("attach")!!


        discount = this.intent.getDoubleExtra("discount", 1.0)


        this.findViewById<TextView>(R.id.tv_name).text = productName
        // Both price fields show the same value. For example, money 6.0 becomes "6.0" before
        // StringUtil.format is applied.
        this.findViewById<TextView>(R.id.price).text = StringUtil.format(money.toString())
        this.findViewById<TextView>(R.id.values).text = StringUtil.format(money.toString())

        this.findViewById<Button>(R.id.btn_pay).setOnClickListener { startPurchase() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(MResource.getIdByName(this, "layout", getLayoutName()))

        // connectPayment runs before init, so payment is assigned before the pay button can call
        // startPurchase.
        connectPayment()

        init()
    }
    /**
     * paymentConnection is a lateinit value, so this relies on connectPayment having assigned it
     * during onCreate.
     */
    override fun onDestroy() {
        paymentConnection.disconnect()
        super.onDestroy()
    }
}
