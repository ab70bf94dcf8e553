/*
 * Registers the core-data, AppLog, AppLog-init and common-API services with ServiceManager, then
 * walks a fixed list of labelled DataLinkReporter calls in order. Before each call it notes how
 * many core-data events exist, so that afterwards it can print only the events that call added,
 * each beside its params. Once the list is done it prints the unique id each service ended with
 * and both AppLog headers.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.applog.StubAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.SdkConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.StubCoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * 文件说明：示例，宿主注册服务后逐一调用 DataLinkReporter
 *
 * Does the host's part (the stand-in SDK services registered with ServiceManager, the Robolectric
 * application as Context), then makes each call once and prints what it returned and what the
 * services received. Run it with `mvn -q test -Dtest=DataLinkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class DataLinkExample {
    @Test
    fun run() {
        val coreData = StubCoreDataService(RuntimeEnvironment.getApplication(), SdkConfig())
        val appLog = StubAppLogService()
        ServiceManager.registerService(ICoreDataService::class.java, coreData)
        ServiceManager.registerService(IAppLogService::class.java, appLog)
        // The same StubAppLogService object is registered under both interfaces, so header (from
        // setHeaderInfo) and headerAllTimes (from the init service) are printed from one instance.
        ServiceManager.registerService(IAppLogInitService::class.java, appLog)
        // A new GBCommonApi starts with runningCloud false, so every call runs outside cloud mode;
        // DataLinkReporterTest shows that non-auto calls in cloud mode send nothing.
        ServiceManager.registerService(GBCommonApi::class.java, GBCommonApi())

        // Passed as customParams where a call takes them; DataLinkReporterTest expects
        // server_id=s1 to show up among the sent params.
        val extras = mapOf<String, Any>("server_id" to "s1")
        // Each call is wrapped in a lambda so it runs inside the loop, only after the event count
        // before it has been taken.
        val calls = listOf<Pair<String, () -> Boolean>>(
            "reportGameActive" to { DataLinkReporter.reportGameActive(customParams = extras) },
            "reportAccountRegister" to { DataLinkReporter.reportAccountRegister("u1", "phone", customParams = extras) },
            "reportRoleRegister" to { DataLinkReporter.reportRoleRegister("u1", "r1", customParams = extras) },
            "reportAccountLogin" to { DataLinkReporter.reportAccountLogin("u1", "phone", 1700000000L) },
            "reportRoleLogin" to { DataLinkReporter.reportRoleLogin("u1", "r1", 1700000000L) },
            "reportPay" to {
                DataLinkReporter.reportPay("u1", "r1", "o1", 600, "wechat", "p1", "Gems", "60 gems", customParams = extras)
            },
            "reportPaySpecial" to {
                DataLinkReporter.reportPaySpecial("u1", "r1", "o2", "card", 100, 600, "p2", "Pass", "month pass")
            },
            "reportCustomEvent" to { DataLinkReporter.reportCustomEvent("level_up", JSONObject().put("level", 10)) },
            "reportCustomJsonEvent" to { DataLinkReporter.reportCustomJsonEvent("quest_done", "{\"quest\":\"q7\"}") },
            "updateCloudGameInfo" to { DataLinkReporter.updateCloudGameInfo(CloudGameInfo(mapOf("cloud_game_id" to "cg1"))) },
            "reportAccountLogin (blank gameUserId)" to { DataLinkReporter.reportAccountLogin(" ", "phone", 0L) },
        )
        for ((name, call) in calls) {
            // Index where this call's events will start; e.g. with 3 events already kept and 1
            // added, the inner loop prints only index 3.
            val sent = coreData.events.size
            println("$name -> ${call()}")
            for (i in sent until coreData.events.size) {
                // events and params are appended together, so index i of each belongs to the same
                // event; take(200) caps long params.
                println("    core data: ${coreData.events[i]} ${coreData.params[i].toString().take(200)}")
            }
        }
        println("unique id: core data ${coreData.userUniqueId}, AppLog ${appLog.userUniqueId}")
        println("AppLog header: ${appLog.header}, header for all times: ${appLog.headerAllTimes}")
    }
}
