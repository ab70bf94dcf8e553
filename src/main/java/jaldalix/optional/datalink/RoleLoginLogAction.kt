/*
 * Sends a role-login event when invoked. It checks the user and role ids and the login time,
 * applies the user id as the unique id, and builds a JSON payload from the ids, the time and any
 * extra params. It then sends the payload as osdk_login_role and requests an async flush.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

class RoleLoginLogAction internal constructor(
    private val gameUserId: String,
    private val gameRoleId: String,
    private val lastLoginTime: Long,
    private val params: Map<String, Any>?
) : () -> Boolean {
    override fun invoke(): Boolean {
        return runRoleLoginLog()
    }

    fun runRoleLoginLog(): Boolean {
        ParameterChecker.checkNotBlank("onRoleLogin", "gameUserId", gameUserId)
        ParameterChecker.checkNotBlank("onRoleLogin", "gameRoleId", gameRoleId)
        ParameterChecker.checkAtLeast("onRoleLogin", "gameRoleLastLoginTime", lastLoginTime, 0L)

        DataLinkReporter.applyUniqueId(gameUserId)
        val payload = JSONObject()
        payload.put("game_user_id", gameUserId)
        payload.put("game_role_id", gameRoleId)
        payload.put("game_role_last_login_time", lastLoginTime)
        DataLinkReporter.putParams(payload, params)
        DataLinkReporter.resolveCoreData().sendLog("osdk_login_role", payload)
        DataLinkReporter.logSentEvent("osdk_login_role")
        // Unlike the role-register action, this one requests a flush right after sending.
        DataLinkReporter.flushAsync()
        return true
    }
}
