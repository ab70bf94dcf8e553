/*
 * Sends a custom event from an existing JSONObject. After eventName is checked, params is copied
 * by round-tripping through its string form. The copy, not the caller's object, is what goes to
 * sendLog.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：自定义事件埋点任务
 */
internal class CustomEventLogTask(
    private val eventName: String,
    private val params: JSONObject
) : () -> Boolean {
    override fun invoke() = sendCustomEvent()

    private fun sendCustomEvent(): Boolean {
        ParameterChecker.checkNotBlank("customEvent", "eventName", eventName)

        val handle = DataLinkReporter.resolveCoreData()

        // 复制参数JSONObject
        val finalParams = JSONObject(params.toString())

        // 发送自定义事件
        handle.sendLog(
            false,
            eventName,
            finalParams
        )

        return true
    }
}
