/*
 * Sends a special-payment event for a range of pay amounts when invoked. It checks the user id and
 * the min and max range. In a cloud environment it drops the event unless it is an auto action.
 * Otherwise it sends an order payload as osdk_active_pay_special and requests an async flush.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

class SpecialPayLogAction internal constructor(
    private val gameUserId: String,
    private val payRangeMin: Long,
    private val payRangeMax: Long,
    private val isAutoAction: Boolean,
    private val gameRoleId: String,
    private val gameOrderId: String,
    private val payType: String,
    private val productId: String,
    private val productName: String,
    private val productDesc: String,
    private val params: Map<String, Any>?
) : () -> Boolean {
    override fun invoke(): Boolean {
        return runSpecialPayLog()
    }

    fun runSpecialPayLog(): Boolean {
        ParameterChecker.checkNotBlank("onPaySpecial", "gameUserId", gameUserId)
        ParameterChecker.checkAtLeast("onPaySpecial", "payRangeMin", payRangeMin, 0L)
        ParameterChecker.checkAtLeast("onPaySpecial", "payRangeMax", payRangeMax, 0L)
        // Here payRangeMin is the bound, so together with the two checks above the range must
        // satisfy 0 <= min <= max. For example, min 100 with max 50 is checked against 100.
        ParameterChecker.checkAtLeast("onPaySpecial", "payRangeMax", payRangeMax, payRangeMin)
        // In a cloud environment the event is dropped unless it is an auto action
        if (DataLinkReporter.resolveCommonApi().isRunningCloud() && !isAutoAction) {
            DataLinkReporter.logAbandonedEvent("onPaySpecial")
            // A dropped event also returns true, so the result does not tell it apart from a sent
            // one.
            return true
        }

        DataLinkReporter.applyUniqueId(gameUserId)

        val payload = JSONObject()
        payload.put("order_type", 1)
        payload.put("game_user_id", gameUserId)
        // Only gameUserId is checked. The role, order, pay type and product fields go into the
        // payload as given.
        payload.put("game_role_id", gameRoleId)
        payload.put("game_order_id", gameOrderId)
        payload.put("pay_type", payType)
        payload.put("pay_range_min", payRangeMin)
        payload.put("pay_range_max", payRangeMax)
        payload.put("product_id", productId)
        payload.put("product_name", productName)
        payload.put("product_desc", productDesc)
        DataLinkReporter.putParams(payload, params)
        DataLinkReporter.resolveCoreData().sendLog("osdk_active_pay_special", payload)
        DataLinkReporter.logSentEvent("osdk_active_pay_special")
        DataLinkReporter.flushAsync()
        return true
    }
}
