/*
 * Reports a game's lifecycle and payment events (activation, account and role registration,
 * logins, payments and custom events) to the logging services, and pushes cloud-game header data
 * to them. Each public report method logs the call, wraps its arguments in a task object and
 * passes it to dispatchEvent, which runs it as a () -> Boolean block. If the block throws,
 * dispatchEvent sends a param-error event through the core data service, then either returns false
 * or rethrows in debug mode. The services are created lazily on first use and shared by all
 * callers. Internal helpers let other code in the module add parameters, set the unique id, flush
 * logs and write trace lines.
 */
package jaldalix.optional.datalink

import android.util.Log
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfoUtils
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so the lazy service holders below are shared by every caller in the process.
 */
object DataLinkReporter {
    private const val TAG = "DataLinkReporter"
    private const val EVENT_ACTIVE = "osdk_active"
    private const val EVENT_REGISTER_ACCOUNT = "osdk_register_account"
    private const val EVENT_REGISTER_ROLE = "osdk_register_role"
    private const val EVENT_LOGIN_ACCOUNT = "osdk_login_account"
    private const val EVENT_LOGIN_ROLE = "osdk_login_role"
    private const val EVENT_ACTIVE_PAY = "osdk_active_pay"
    private const val EVENT_ACTIVE_PAY_SPECIAL = "osdk_active_pay_special"
    private const val PURCHASE = "purchase"

    /**
     * Event name sent by reportParamError each time a report block throws.
     */
    private const val EVENT_PARAM_ERROR = "osdk_data_link_param_error"

    private const val KEY_GAME_USER_ID = "game_user_id"
    private const val KEY_GAME_ROLE_ID = "game_role_id"
    private const val KEY_GAME_USER_LAST_LOGIN_TIME = "game_user_last_login_time"
    private const val KEY_GAME_ROLE_LAST_LOGIN_TIME = "game_role_last_login_time"
    private const val KEY_ORDER_TYPE = "order_type"
    private const val KEY_GAME_ORDER_ID = "game_order_id"
    private const val KEY_TOTAL_AMOUNT = "total_amount"
    private const val KEY_PRODUCT_ID = "product_id"
    private const val KEY_PRODUCT_NAME = "product_name"
    private const val KEY_PRODUCT_DESC = "product_desc"
    private const val KEY_PAY_TYPE = "pay_type"
    private const val KEY_PAY_RANGE_MIN = "pay_range_min"
    private const val KEY_PAY_RANGE_MAX = "pay_range_max"
    /**
     * The three error keys make up that event's payload: the failing method name, the message, and
     * the full stack trace.
     */
    private const val KEY_ERROR_METHOD = "error_method"
    private const val KEY_ERROR_MSG = "error_msg"
    private const val KEY_ERROR_STACK = "error_stack"

    private const val KEY_UNIQUE_ID = "unique_id"
    private const val KEY_CONTENT_TYPE = "content_type"
    private const val KEY_CONTENT_NAME = "content_name"
    private const val KEY_CONTENT_ID = "content_id"
    private const val KEY_CONTENT_NUM = "content_num"
    private const val KEY_PAYMENT_CHANNEL = "payment_channel"
    private const val KEY_CURRENCY = "currency"
    private const val KEY_IS_SUCCESS = "is_success"
    private const val KEY_CURRENCY_AMOUNT = "currency_amount"

    private const val KEY_CP_ORDER_ID = "cp_order_id"
    private const val KEY_ORDER_ID = "order_id"
    private const val KEY_OUT_ORDER_ID = "out_order_id"
    private const val KEY_ORDER_ID_SECONDARY = "order_id"
    private const val KEY_OUT_ORDER_ID_SECONDARY = "out_order_id"

    private const val FLAG_ENABLED = 1
    private const val VALUE_COINS = "coins"
    private const val FLAG_DISABLED = -1
    private const val CURRENCY_CNY = "CNY"
    private const val VALUE_YES = "yes"
    private const val FLAG_ENABLED_SECONDARY = 1

    /**
     * Passed to dispatchEvent so the error event names the public method that failed; both
     * custom-event variants share METHOD_CUSTOM_EVENT, so their errors cannot be told apart by
     * this field.
     */
    private const val METHOD_ON_GAME_ACTIVE = "onGameActive"
    private const val METHOD_ON_ACCOUNT_REGISTER = "onAccountRegister"
    private const val METHOD_ON_ROLE_REGISTER = "onRoleRegister"
    private const val METHOD_ON_ACCOUNT_LOGIN = "onAccountLogin"
    private const val METHOD_ON_ROLE_LOGIN = "onRoleLogin"
    private const val METHOD_ON_PAY = "onPay"
    private const val METHOD_ON_PAY_SPECIAL = "onPaySpecial"
    private const val METHOD_CUSTOM_EVENT = "customEvent"

    /**
     * Each provider is built once, on first access, and then reused; Kotlin's default lazy mode is
     * synchronized, so concurrent first calls still build only one instance.
     */
    private val CORE_DATA_LAZY = lazy { CoreDataServiceProvider() }
    private val APP_LOG_LAZY = lazy { AppLogServiceProvider() }
    private val COMMON_API_LAZY = lazy { CommonApiProvider() }
    private val DEBUG_MODE_LAZY = lazy { DebugModeCheck() }

    internal val coreData: ICoreDataService
        get() = CORE_DATA_LAZY.value

    internal val appLog: IAppLogService
        get() = APP_LOG_LAZY.value

    internal val commonApi: GBCommonApi
        get() = COMMON_API_LAZY.value

    /**
     * Read once and cached, so the debug decision in dispatchEvent cannot change while the process
     * runs.
     */
    private val isDebugMode: Boolean
        get() = DEBUG_MODE_LAZY.value

    /**
     * These return the same lazily built instances as the properties above, not new ones.
     */
    internal fun resolveCoreData(): ICoreDataService = coreData

    internal fun resolveAppLog(): IAppLogService = appLog

    internal fun resolveCommonApi(): GBCommonApi = commonApi

    /**
     * Returns whatever the task block returns, or false when it throws and debug mode is off.
     */
    public fun reportGameActive(
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(TAG, "call onGameActive")
        return dispatchEvent(METHOD_ON_GAME_ACTIVE, GameActiveTask(isAutoAction, customParams))
    }

    public fun reportAccountRegister(
        gameUserId: String,
        registerMethod: String,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(TAG, "call onAccountRegister, gameUserId = $gameUserId, registerMethod = $registerMethod")
        return dispatchEvent(
            METHOD_ON_ACCOUNT_REGISTER,
            AccountRegisterTask(gameUserId, isAutoAction, customParams, registerMethod)
        )
    }

    public fun reportRoleRegister(
        gameUserId: String,
        gameRoleId: String,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(TAG, "call onRoleRegister, gameUserId = $gameUserId, gameRoleId = $gameRoleId")
        return dispatchEvent(
            METHOD_ON_ROLE_REGISTER,
            RoleRegisterLogAction(gameUserId, gameRoleId, customParams)
        )
    }

    public fun reportAccountLogin(
        gameUserId: String,
        loginMethod: String,
        gameUserLastLoginTime: Long,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call onAccountLogin, gameUserId = $gameUserId, loginMethod = $loginMethod, " +
                "gameUserLastLoginTime = $gameUserLastLoginTime"
        )
        return dispatchEvent(
            METHOD_ON_ACCOUNT_LOGIN,
            AccountLoginTask(gameUserId, gameUserLastLoginTime, isAutoAction, customParams, loginMethod)
        )
    }

    public fun reportRoleLogin(
        gameUserId: String,
        gameRoleId: String,
        gameRoleLastLoginTime: Long,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call onRoleLogin, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameRoleLastLoginTime = $gameRoleLastLoginTime"
        )
        return dispatchEvent(
            METHOD_ON_ROLE_LOGIN,
            RoleLoginLogAction(gameUserId, gameRoleId, gameRoleLastLoginTime, customParams)
        )
    }

    public fun reportPay(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String,
        productId: String,
        productName: String,
        productDesc: String,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call onPay, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId, totalAmount = $totalAmount"
        )
        // The arguments are positional and their order differs from this method's parameter order
        // (for example, paymentChannel comes last), so any edit must follow the task constructor's
        // order rather than the one here.
        return dispatchEvent(
            METHOD_ON_PAY,
            PayLogTask(
                gameUserId,
                gameOrderId,
                totalAmount,
                isAutoAction,
                gameRoleId,
                productId,
                productName,
                productDesc,
                customParams,
                paymentChannel
            )
        )
    }

    public fun reportPaySpecial(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        payType: String,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String,
        productName: String,
        productDesc: String,
        isAutoAction: Boolean = false,
        customParams: Map<String, Any>? = null
    ): Boolean {
        ALogger.i(
            TAG,
            "call onPaySpecial, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId"
        )
        // The arguments are positional here too: payRangeMin and payRangeMax come right after
        // gameUserId, ahead of the role and order ids.
        return dispatchEvent(
            METHOD_ON_PAY_SPECIAL,
            SpecialPayLogAction(
                gameUserId,
                payRangeMin,
                payRangeMax,
                isAutoAction,
                gameRoleId,
                gameOrderId,
                payType,
                productId,
                productName,
                productDesc,
                customParams
            )
        )
    }

    public fun reportCustomEvent(
        eventName: String,
        params: JSONObject,
        isAutoAction: Boolean = false
    ): Boolean {
        return dispatchEvent(
            METHOD_CUSTOM_EVENT,
            CustomEventLogTask(eventName, params)
        )
    }

    /**
     * The JSON text is passed to the task without being parsed here; a JSONException thrown while
     * the block runs takes the JSONException branch of dispatchEvent.
     */
    public fun reportCustomJsonEvent(
        eventName: String,
        jsonParams: String,
        isAutoAction: Boolean = false
    ): Boolean {
        return dispatchEvent(
            METHOD_CUSTOM_EVENT,
            CustomEventJsonLogTask(eventName, jsonParams)
        )
    }

    /**
     * Returns true whenever the converted params are non-empty, even if the fallback path was
     * used; an empty map only logs a warning, leaves the headers unchanged, and returns false.
     */
    public fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean {
        val cgiParams = CloudGameInfoUtils.getCloudGameInfoParams(cloudGameInfo)
        val isNotEmpty = cgiParams.isNotEmpty()
        if (isNotEmpty) {
            // is_cloud_game is added to the same map, so the header carries it together with the
            // converted cloud-game fields.
            cgiParams["is_cloud_game"] = coreData.getIsCloudGameValue()
            // Any throw in this block, including one from getService, moves to the fallback; the
            // fallback itself is not wrapped, so an exception there reaches the caller.
            runCatching {
                val iAppLogInitService =
                    ServiceManager.getService(IAppLogInitService::class.java)
                iAppLogInitService.setHeaderInfoAllTimes(cgiParams)
                ALogger.i(TAG, "[cg_3rd]updateCloudGameInfo by setHeaderInfoAllTimes: $cgiParams")
            }.onFailure {
                // fall back to the plain header when the init service cannot take the params
                val iAppLogService =
                    ServiceManager.getService(IAppLogService::class.java)
                iAppLogService.setHeaderInfo(cgiParams)
                ALogger.i(TAG, "[cg_3rd]updateCloudGameInfo by setHeaderInfo: $cgiParams")
            }
        } else {
            ALogger.w(TAG, "[cg_3rd]updateCloudGameInfo, cgiParams is empty: $cgiParams")
        }
        return isNotEmpty
    }

    // Runs a report; failures are logged and only rethrown in debug mode.
    private fun dispatchEvent(methodName: String, block: () -> Boolean): Boolean {
        // The catch order matters because Throwable would otherwise swallow the two specific
        // cases. In debug mode, a ParameterErrorException is rethrown unchanged, a JSONException
        // is wrapped with a fixed message, and anything else is wrapped with its own message. The
        // error event is sent before any rethrow.
        return try {
            block()
        } catch (exception: ParameterErrorException) {
            reportParamError(methodName, exception)
            if (isDebugMode) {
                throw exception
            }
            false
        } catch (exception: JSONException) {
            reportParamError(methodName, exception)
            if (isDebugMode) {
                throw ParameterErrorException("build params error!", exception)
            }
            false
        } catch (exception: Throwable) {
            reportParamError(methodName, exception)
            if (isDebugMode) {
                throw ParameterErrorException(exception.message, exception)
            }
            false
        }
    }

    /**
     * Sending is wrapped in runCatching so that a failure while reporting cannot replace the
     * exception being handled; a null message is stored as "".
     */
    private fun reportParamError(methodName: String, throwable: Throwable) {
        ALogger.w(TAG, "on method $methodName error!!!", throwable)
        runCatching {
            val errorParams = JSONObject()
            errorParams.put(KEY_ERROR_METHOD, methodName)
            errorParams.put(KEY_ERROR_MSG, throwable.message ?: "")
            errorParams.put(KEY_ERROR_STACK, Log.getStackTraceString(throwable))
            coreData.sendLog(EVENT_PARAM_ERROR, errorParams)
        }
    }

    /**
     * A null map does nothing, and keys such as "" or "   " are skipped. Under org.json rules, a
     * null value removes an existing key, a repeated key overwrites the earlier value, and a NaN
     * or infinite double throws a JSONException.
     */
    internal fun putParams(json: JSONObject, params: Map<String, Any?>?) {
        params?.forEach { (key, value) ->
            if (key.isNotBlank()) {
                json.put(key, value)
            }
        }
    }

    /**
     * The id is applied in order: core data first, then the app-log user id, then the header.
     * Because of runCatching, a failure at one step silently skips the steps after it.
     */
    internal fun applyUniqueId(uniqueId: String) {
        runCatching {
            coreData.setUserUniqueId(uniqueId)
            appLog.setUserUniqueID(uniqueId)
            appLog.setHeaderInfo(hashMapOf(KEY_UNIQUE_ID to uniqueId))
        }
    }

    /**
     * The flush runs on the disk-IO executor, so this returns at once and the caller never sees a
     * flush failure.
     */
    internal fun flushAsync() {
        AppExecutors.getInstance().diskIO().execute {
            flushAppLog()
        }
    }

    /**
     * A flush error is discarded, so queued logs simply wait for a later flush.
     */
    private fun flushAppLog() {
        runCatching {
            appLog.flush()
        }
    }

    /**
     * Only writes a trace line; no event is sent.
     */
    internal fun logAbandonedEvent(eventName: String) {
        ALogger.i(TAG, "abandon $eventName from outer in cloud game")
    }

    /**
     * Only writes a trace line; the event itself is sent elsewhere.
     */
    internal fun logSentEvent(eventName: String) {
        ALogger.i(TAG, "send event $eventName")
    }
}
