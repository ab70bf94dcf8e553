/*
 * Reports game activity. A cloud run with isAutoAction false is logged as abandoned and returns
 * true. Otherwise osdk_active is sent through the CoreData handle, with only the extras as
 * parameters, and flushAsync follows. This task makes no ParameterChecker calls, applies no unique
 * id and sends no AppLog event.
 */
package jaldalix.optional.datalink

import org.json.JSONObject

/**
 * 文件说明：游戏活跃上报任务
 */
internal class GameActiveTask(
    private val isAutoAction: Boolean,
    private val extras: Map<String, Any?>?
) : () -> Boolean {
    override fun invoke() = reportGameActive()

    private fun reportGameActive(): Boolean {
        if (DataLinkReporter.resolveCommonApi().isRunningCloud && !isAutoAction) {
            DataLinkReporter.logAbandonedEvent("onGameActive")
            return true
        }

        val osdkParams = JSONObject()

        ///////////////////
        // OSDK
        ///////////////////

        DataLinkReporter.putParams(osdkParams, extras)
        val handle = DataLinkReporter.resolveCoreData()
        handle.sendLog("osdk_active", osdkParams)
        DataLinkReporter.logSentEvent("osdk_active")

        DataLinkReporter.flushAsync()
        return true
    }
}
