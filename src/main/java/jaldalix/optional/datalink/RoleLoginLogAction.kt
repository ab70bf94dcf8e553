package jaldalix.optional.datalink

import org.json.JSONObject

class RoleLoginLogAction internal constructor(
    private val gameUserId: String,
    private val gameRoleId: String,
    private val lastLoginTime: Long,
    params: Map<String, Any>
) : () -> Boolean {
    private val params: Map<String, Any> = params

    override fun invoke(): Boolean {
        return runRoleLoginLog()
    }

    fun runRoleLoginLog(): Boolean {
        ParamValidator.checkNotBlank("onRoleLogin", "gameUserId", gameUserId)
        ParamValidator.checkNotBlank("onRoleLogin", "gameRoleId", gameRoleId)
        ParamValidator.checkAtLeast("onRoleLogin", "gameRoleLastLoginTime", lastLoginTime, 0L)

        DataLinkService.invokeApplyUniqueId(gameUserId)
        val payload = JSONObject()
        payload.put("game_user_id", gameUserId)
        payload.put("game_role_id", gameRoleId)
        payload.put("game_role_last_login_time", lastLoginTime)
        DataLinkService.invokePutParams(payload, params)
        DataLinkService.resolveCoreData().sendLog("osdk_login_role", payload)
        DataLinkService.invokeLogSentEvent("osdk_login_role")
        DataLinkService.invokeFlushAsync()
        return true
    }
}
