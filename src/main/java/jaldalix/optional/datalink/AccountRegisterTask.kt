/*
 * Reports an account registration: after ParameterChecker checks gameUserId, a cloud run with
 * isAutoAction false is logged as abandoned and returns. Otherwise the unique id is applied and
 * osdk_register_account is sent through the CoreData handle, with extras passed through putParams.
 * The AppLog register event is only reached on cloud runs where isAutoAction is true. Unlike the
 * login task, no flushAsync call follows.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：账户注册上报任务
 */
internal class AccountRegisterTask(
    private val gameUserId: String,
    private val isAutoAction: Boolean,
    private val extras: Map<String, Any?>?,
    private val channel: String
) : () -> Boolean {
    override fun invoke() = reportAccountRegister()

    private fun reportAccountRegister(): Boolean {
        ParameterChecker.checkNotBlank("onAccountRegister", "gameUserId", gameUserId)

        if (DataLinkReporter.resolveCommonApi().isRunningCloud && !isAutoAction) {
            DataLinkReporter.logAbandonedEvent("onAccountRegister")
            return true
        }

        DataLinkReporter.applyUniqueId(gameUserId)

        val osdkParams = JSONObject()
        osdkParams.put("game_user_id", gameUserId)

        ///////////////////
        // OSDK
        ///////////////////

        DataLinkReporter.putParams(osdkParams, extras)
        val handle = DataLinkReporter.resolveCoreData()
        handle.sendLog("osdk_register_account", osdkParams)
        DataLinkReporter.logSentEvent("osdk_register_account")

        ///////////////////
        // AppLog
        ///////////////////

        if (DataLinkReporter.resolveCommonApi().isRunningCloud) {
            // 发送注册事件
            DataLinkReporter.resolveAppLog().onEventRegister(channel, true)
            DataLinkReporter.logSentEvent("register")
        }

        // Both the cloud and non-cloud paths return true.
        return true
    }
}
