/*
 * Sends a role-registration event when invoked. It checks that both ids are not blank, applies the
 * user id as the unique id, puts the ids and any extra params into a JSON payload, and sends it as
 * osdk_register_role.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

class RoleRegisterLogAction internal constructor(
    private val gameUserId: String,
    private val gameRoleId: String,
    private val params: Map<String, Any>?
) : () -> Boolean {
    override fun invoke(): Boolean {
        return runRoleRegisterLog()
    }

    fun runRoleRegisterLog(): Boolean {
        ParameterChecker.checkNotBlank("onRoleRegister", "gameUserId", gameUserId)
        ParameterChecker.checkNotBlank("onRoleRegister", "gameRoleId", gameRoleId)

        DataLinkReporter.applyUniqueId(gameUserId)
        val payload = JSONObject()
        payload.put("game_user_id", gameUserId)
        payload.put("game_role_id", gameRoleId)
        DataLinkReporter.putParams(payload, params)
        DataLinkReporter.resolveCoreData().sendLog("osdk_register_role", payload)
        DataLinkReporter.logSentEvent("osdk_register_role")
        // Returns true once the send step is reached, and no flush is requested here.
        return true
    }
}
