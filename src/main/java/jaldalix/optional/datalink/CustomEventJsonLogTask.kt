/*
 * Sends a custom event whose parameters arrive as a JSON string. eventName is checked as not
 * blank, then the string is parsed by ParameterChecker.parseJsonObject. A blank jsonParams is
 * first replaced by "{}", the text of an empty JSONObject. The result goes to sendLog with false
 * as its first argument.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：自定义事件埋点任务（JSON格式）
 */
internal class CustomEventJsonLogTask(
    private val eventName: String,
    private val jsonParams: String
) : () -> Boolean {
    override fun invoke() = sendCustomEventWithJson()

    private fun sendCustomEventWithJson(): Boolean {
        ParameterChecker.checkNotBlank("customEvent", "eventName", eventName)

        // 解析JSON字符串为JSONObject
        val params = ParameterChecker.parseJsonObject(
            "customEvent",
            "jsonParams",
            jsonParams.ifBlank { JSONObject().toString() }
        )

        val handle = DataLinkReporter.resolveCoreData()

        // 发送自定义事件
        handle.sendLog(
            false,
            eventName,
            params
        )

        return true
    }
}
