/*
 * Validates method arguments, throwing ParameterErrorException naming the method and field when a
 * string is blank, is not a JSON object, or a number is below a minimum.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException

import org.json.JSONException
import org.json.JSONObject

object ParameterChecker {
    fun checkNotBlank(method: String, field: String, value: String) {
        // Empty and whitespace-only strings both count as blank.
        if (value.isBlank()) {
            throw ParameterErrorException("parameter $field of method $method must not be blank!")
        }
    }

    fun parseJsonObject(method: String, field: String, value: String): JSONObject {
        return try {
            JSONObject(value)
        } catch (e: JSONException) {
            // The JSONException is kept as the cause.
            throw ParameterErrorException(
                "parameter $field of method $method can not to JSONObject", e
            )
        }
    }

    fun checkAtLeast(method: String, field: String, to: Long, from: Long) {
        // `to` is the checked value and `from` the bound; to=5, from=5 passes, while to=4 throws.
        if (to < from) {
            throw ParameterErrorException(
                "parameter $field of method $method must be greater than or equal to $from, now is $to"
            )
        }
    }
}
