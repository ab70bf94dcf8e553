package jaldalix.optional.datalink

import org.json.JSONObject

class RoleRegisterLogAction internal constructor(
    private val gameUserId: String,
    private val gameRoleId: String,
    params: Map<String, Any>
) : () -> Boolean {
    private val params: Map<String, Any> = params

    override fun invoke(): Boolean {
        return runRoleRegisterLog()
    }

    fun runRoleRegisterLog(): Boolean {
        ParamValidator.checkNotBlank("onRoleRegister", "gameUserId", gameUserId)
        ParamValidator.checkNotBlank("onRoleRegister", "gameRoleId", gameRoleId)

        DataLinkService.invokeApplyUniqueId(gameUserId)
        val payload = JSONObject()
        payload.put("game_user_id", gameUserId)
        payload.put("game_role_id", gameRoleId)
        DataLinkService.invokePutParams(payload, params)
        DataLinkService.resolveCoreData().sendLog("osdk_register_role", payload)
        DataLinkService.invokeLogSentEvent("osdk_register_role")
        return true
    }
}
