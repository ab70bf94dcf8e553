/*
 * Reports a successful payment. After parameter checks, a cloud run with isAutoAction false is
 * logged as abandoned and returns true. Otherwise the unique id is applied and osdk_active_pay is
 * sent with order_type 1, the user, role, order and product fields, and the extras. On cloud runs
 * where isAutoAction is true, an AppLog purchase event also goes out through onEventV3. flushAsync
 * is called after that.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：支付结果上报任务
 */
internal class PayLogTask(
    private val gameUserId: String,
    private val gameOrderId: String,
    private val totalAmount: Long,
    private val isAutoAction: Boolean,
    private val gameRoleId: String,
    private val productId: String,
    private val productName: String,
    private val productDesc: String,
    private val extras: Map<String, Any?>?,
    private val paymentChannel: String,
) : () -> Boolean {
    override fun invoke() = reportPay()

    private fun reportPay(): Boolean {

        ParameterChecker.checkNotBlank("onPay", "gameUserId", gameUserId)
        ParameterChecker.checkNotBlank("onPay", "gameOrderId", gameOrderId)
        // The floor here is 1, so a totalAmount of 0 is checked against it, whereas the login task
        // allows 0 for its time value.
        ParameterChecker.checkAtLeast("onPay", "totalAmount", totalAmount, 1)

        if (DataLinkReporter.resolveCommonApi().isRunningCloud && !isAutoAction) {
            DataLinkReporter.logAbandonedEvent("onPay")
            return true
        }

        DataLinkReporter.applyUniqueId(gameUserId)

        val osdkParams = JSONObject()

        // Fixed params
        osdkParams.put("order_type", 1)

        osdkParams.put("game_user_id", gameUserId)
        osdkParams.put("game_role_id", gameRoleId)
        osdkParams.put("game_order_id", gameOrderId)

        // Payment
        osdkParams.put("total_amount", totalAmount)

        // Product
        osdkParams.put("product_id", productId)
        osdkParams.put("product_name", productName)
        osdkParams.put("product_desc", productDesc)

        ///////////////////
        // OSDK
        ///////////////////

        DataLinkReporter.putParams(osdkParams, extras)
        val handle = DataLinkReporter.resolveCoreData()
        handle.sendLog("osdk_active_pay", osdkParams)
        DataLinkReporter.logSentEvent("osdk_active_pay")

        ///////////////////
        // AppLog
        ///////////////////

        if (DataLinkReporter.resolveCommonApi().isRunningCloud) {
            // Game params
            val attr = JSONObject()

            attr.put("content_type", "coins")
            attr.put("content_name", productName)
            attr.put("content_id", productId)
            // content_num is always -1 and content_type is always coins, whatever the product.
            attr.put("content_num", -1)

            // Payment
            attr.put("payment_channel", paymentChannel)
            attr.put("currency", "CNY")
            attr.put("is_success", "yes")
            // currency_amount reuses totalAmount as passed, under the fixed currency CNY and
            // is_success yes.
            attr.put("currency_amount", totalAmount)
            attr.put("cp_order_id", gameOrderId)
            // order_id and out_order_id are read from extras. If extras is null, lacks the key or
            // maps it to null, an empty string is sent.
            attr.put("order_id", extras?.get("order_id") ?: "")
            attr.put("out_order_id", extras?.get("out_order_id") ?: "")

            // 发送购买成功事件
            DataLinkReporter.resolveAppLog().onEventV3("purchase", attr, 1)
            DataLinkReporter.logSentEvent("purchase")
        }

        // Flush logs
        DataLinkReporter.flushAsync()

        return true
    }
}
