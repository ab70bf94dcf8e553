/*
 * Reports an account login as a task that returns Boolean: ParameterChecker checks gameUserId and
 * gameUserLastLoginTime, then the event is either dropped or sent as osdk_login_account through
 * the CoreData handle. The cloud check runs twice. A cloud run with isAutoAction false stops
 * early, so the AppLog login event is only sent on cloud runs where isAutoAction is true. Every
 * path ends with true.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：账户登录上报任务
 */
internal class AccountLoginTask(
    private val gameUserId: String,
    private val gameUserLastLoginTime: Long,
    private val isAutoAction: Boolean,
    private val extras: Map<String, Any?>?,
    private val channel: String,
) : () -> Boolean {
    override fun invoke() = reportAccountLogin()

    private fun reportAccountLogin(): Boolean {
        ParameterChecker.checkNotBlank("onAccountLogin", "gameUserId", gameUserId)
        // The floor here is 0, so a last login time of 0 passes, while a negative value is checked
        // against that floor.
        ParameterChecker.checkAtLeast("onAccountLogin", "gameUserLastLoginTime", gameUserLastLoginTime, 0)

        if (DataLinkReporter.resolveCommonApi().isRunningCloud && !isAutoAction) {
            DataLinkReporter.logAbandonedEvent("onAccountLogin")
            return true
        }

        // The unique id is applied before either log for this user is sent.
        DataLinkReporter.applyUniqueId(gameUserId)

        val osdkParams = JSONObject()
        osdkParams.put("game_user_id", gameUserId)
        osdkParams.put("game_user_last_login_time", gameUserLastLoginTime)

        ///////////////////
        // OSDK
        ///////////////////

        DataLinkReporter.putParams(osdkParams, extras)
        val handle = DataLinkReporter.resolveCoreData()
        handle.sendLog("osdk_login_account", osdkParams)
        DataLinkReporter.logSentEvent("osdk_login_account")

        ///////////////////
        // AppLog
        ///////////////////

        if (DataLinkReporter.resolveCommonApi().isRunningCloud) {
            // 发送登录事件
            DataLinkReporter.resolveAppLog().onEventLogin(channel, true)
            DataLinkReporter.logSentEvent("log_in")
        }

        // Flush logs
        DataLinkReporter.flushAsync()

        return true
    }
}
