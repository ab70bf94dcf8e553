/*
 * Checks under Robolectric that each DataLinkReporter call returns true and leaves exactly one
 * core-data event with the expected name and param values. It also checks that bad parameters give
 * false and a single osdk_data_link_param_error event instead, and that in cloud mode only auto
 * actions are forwarded, reaching AppLog as well. The remaining tests cover how the unique id and
 * cloud-game info reach the services. registerHost runs before every test and resets the shared
 * services, so each test starts with empty lists, null ids and cloud mode off.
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLinkReporterTest {
    /**
     * Every test that passes these as customParams expects server_id=s1 among the sent params.
     */
    private val extras = mapOf<String, Any>("server_id" to "s1")
    private lateinit var coreData: StubCoreDataService
    private lateinit var appLog: StubAppLogService
    private lateinit var commonApi: GBCommonApi

    @Before
    fun registerHost() {
        // DataLinkReporter resolves its services once per process: register them once, then clear what they kept
        if (ServiceManager.getService(ICoreDataService::class.java) == null) {
            val app = RuntimeEnvironment.getApplication()
            ServiceManager.registerService(ICoreDataService::class.java, StubCoreDataService(app, SdkConfig()))
            ServiceManager.registerService(IAppLogService::class.java, StubAppLogService())
            ServiceManager.registerService(GBCommonApi::class.java, GBCommonApi())
        }
        coreData = ServiceManager.getService(ICoreDataService::class.java) as StubCoreDataService
        appLog = ServiceManager.getService(IAppLogService::class.java) as StubAppLogService
        commonApi = ServiceManager.getService(GBCommonApi::class.java)
        // Re-registered every time because updateCloudGameInfoEmptyOrWithoutInitService removes it
        // by registering null.
        ServiceManager.registerService(IAppLogInitService::class.java, appLog)
        // Reset because the cloud-game tests turn it on.
        commonApi.isRunningCloud = false
        listOf(coreData.events, coreData.params, appLog.events, appLog.params).forEach { it.clear() }
        listOf(appLog.header, appLog.headerAllTimes).forEach { it.clear() }
        // Nulled so uniqueIdReachesCoreDataAndAppLog and the bad-parameter test can tell whether a
        // call set an id.
        coreData.userUniqueId = null
        appLog.userUniqueId = null
    }

    /**
     * Requires exactly one core-data event, then checks only the listed keys of its params, so
     * extra keys pass. Values are compared with equals, so the type matters: Long 1700L does not
     * equal Int 1700.
     */
    private fun assertSent(event: String, vararg params: Pair<String, Any>) {
        assertEquals(listOf(event), coreData.events)
        params.forEach { (key, value) -> assertEquals(key, value, coreData.params[0].get(key)) }
    }

    @Test
    fun reportGameActive() {
        assertTrue(DataLinkReporter.reportGameActive(customParams = extras))
        assertSent("osdk_active", "server_id" to "s1")
    }

    @Test
    fun reportAccountRegister() {
        assertTrue(DataLinkReporter.reportAccountRegister("u1", "phone", customParams = extras))
        assertSent("osdk_register_account", "game_user_id" to "u1", "server_id" to "s1")
    }

    @Test
    fun reportRoleRegister() {
        assertTrue(DataLinkReporter.reportRoleRegister("u1", "r1", customParams = extras))
        assertSent("osdk_register_role", "game_user_id" to "u1", "game_role_id" to "r1", "server_id" to "s1")
    }

    @Test
    fun reportAccountLogin() {
        assertTrue(DataLinkReporter.reportAccountLogin("u1", "phone", 1700L, customParams = extras))
        assertSent("osdk_login_account", "game_user_id" to "u1", "game_user_last_login_time" to 1700L, "server_id" to "s1")
    }

    @Test
    fun reportRoleLogin() {
        assertTrue(DataLinkReporter.reportRoleLogin("u1", "r1", 1700L, customParams = extras))
        assertSent(
            "osdk_login_role",
            "game_user_id" to "u1", "game_role_id" to "r1", "game_role_last_login_time" to 1700L, "server_id" to "s1"
        )
    }

    @Test
    fun reportPay() {
        // Amount goes in as the Int 600 but is expected back as 600L, and order_type as 1.
        assertTrue(DataLinkReporter.reportPay("u1", "r1", "o1", 600, "wechat", "p1", "Gems", "60 gems", customParams = extras))
        assertSent(
            "osdk_active_pay",
            "order_type" to 1, "game_user_id" to "u1", "game_role_id" to "r1", "game_order_id" to "o1",
            "total_amount" to 600L, "product_id" to "p1", "product_name" to "Gems", "product_desc" to "60 gems",
            "server_id" to "s1"
        )
    }

    @Test
    fun reportPaySpecial() {
        // The min 100 is below the max 600; the bad-parameter test passes them reversed.
        assertTrue(
            DataLinkReporter.reportPaySpecial("u1", "r1", "o2", "card", 100, 600, "p2", "Pass", "month", customParams = extras)
        )
        assertSent(
            "osdk_active_pay_special",
            "order_type" to 1, "game_user_id" to "u1", "game_role_id" to "r1", "game_order_id" to "o2",
            "pay_type" to "card", "pay_range_min" to 100L, "pay_range_max" to 600L, "product_id" to "p2",
            "product_name" to "Pass", "product_desc" to "month", "server_id" to "s1"
        )
    }

    @Test
    fun reportCustomEvent() {
        assertTrue(DataLinkReporter.reportCustomEvent("level_up", JSONObject().put("level", 10)))
        assertSent("level_up", "level" to 10)
    }

    @Test
    fun reportCustomJsonEvent() {
        assertTrue(DataLinkReporter.reportCustomJsonEvent("quest_done", "{\"quest\":\"q7\"}"))
        assertSent("quest_done", "quest" to "q7")
        // a blank jsonParams is sent as empty params
        assertTrue(DataLinkReporter.reportCustomJsonEvent("quest_done", " "))
        assertEquals(0, coreData.params[1].length())
    }

    @Test
    fun updateCloudGameInfo() {
        assertTrue(DataLinkReporter.updateCloudGameInfo(CloudGameInfo(mapOf("cloud_game_id" to "cg1"))))
        // Outside cloud mode the header goes through the init service into headerAllTimes, with
        // is_cloud_game 0 added.
        assertEquals(mapOf("cloud_game_id" to "cg1", "is_cloud_game" to 0), appLog.headerAllTimes)
        assertTrue(appLog.header.isEmpty())
    }

    @Test
    fun badParameterSendsOnlyTheParamError() {
        // Bad inputs in order: blank gameUserId, negative login time, zero amount, reversed pay
        // range with empty description, non-JSON params. Each label is what is expected in
        // error_method.
        val calls = listOf<Pair<String, () -> Boolean>>(
            "onAccountRegister" to { DataLinkReporter.reportAccountRegister(" ", "phone") },
            "onAccountLogin" to { DataLinkReporter.reportAccountLogin("u1", "phone", -1L) },
            "onPay" to { DataLinkReporter.reportPay("u1", "r1", "o1", 0, "wechat", "p1", "Gems", "60 gems") },
            "onPaySpecial" to { DataLinkReporter.reportPaySpecial("u1", "r1", "o2", "card", 600, 100, "p2", "Pass", "") },
            "customEvent" to { DataLinkReporter.reportCustomJsonEvent("quest_done", "not json") },
        )
        for ((method, call) in calls) {
            // Cleared per case so params[0] is that case's error event.
            coreData.events.clear()
            coreData.params.clear()
            assertFalse(method, call())
            assertEquals(listOf("osdk_data_link_param_error"), coreData.events)
            assertEquals(method, coreData.params[0].getString("error_method"))
            assertTrue(method, coreData.params[0].getString("error_msg").startsWith("parameter "))
        }
        // After all five cases, no AppLog event has been sent and no unique id has been set.
        assertTrue(appLog.events.isEmpty())
        assertEquals(null, coreData.userUniqueId)
    }

    @Test
    fun cloudGameDropsOuterCallsAndSendsAppLogForAutoActions() {
        // With cloud mode on, these calls still return true but send nothing to either service.
        commonApi.isRunningCloud = true
        assertTrue(DataLinkReporter.reportGameActive())
        assertTrue(DataLinkReporter.reportAccountRegister("u1", "phone"))
        assertTrue(DataLinkReporter.reportAccountLogin("u1", "phone", 1700L))
        assertTrue(DataLinkReporter.reportPay("u1", "r1", "o1", 600, "wechat", "p1", "Gems", "60 gems"))
        assertTrue(DataLinkReporter.reportPaySpecial("u1", "r1", "o2", "card", 100, 600, "p2", "Pass", "month"))
        assertTrue(coreData.events.isEmpty() && appLog.events.isEmpty())

        // Only calls with isAutoAction set reach core data; each of them also sends its AppLog
        // event (register, log_in, purchase).
        DataLinkReporter.reportAccountRegister("u1", "phone", isAutoAction = true)
        DataLinkReporter.reportAccountLogin("u1", "phone", 1700L, isAutoAction = true)
        val orderIds = mapOf<String, Any>("order_id" to "sdk1", "out_order_id" to "out1")
        // The positional true is isAutoAction, and orderIds is passed as customParams; its
        // order_id and out_order_id are expected in the purchase params.
        DataLinkReporter.reportPay("u1", "r1", "o1", 600, "wechat", "p1", "Gems", "60 gems", true, orderIds)
        assertEquals(listOf("osdk_register_account", "osdk_login_account", "osdk_active_pay"), coreData.events)
        assertEquals(listOf("register", "log_in", "purchase"), appLog.events)
        assertEquals("phone", appLog.params[1].getString("method"))
        val purchase = appLog.params[2]
        // content_type is expected to be coins although no argument carries that value.
        assertEquals("coins", purchase.getString("content_type"))
        assertEquals("Gems", purchase.getString("content_name"))
        assertEquals("p1", purchase.getString("content_id"))
        assertEquals("wechat", purchase.getString("payment_channel"))
        assertEquals(600L, purchase.getLong("currency_amount"))
        assertEquals("o1", purchase.getString("cp_order_id"))
        assertEquals("sdk1", purchase.getString("order_id"))
        assertEquals("out1", purchase.getString("out_order_id"))
    }

    @Test
    fun uniqueIdReachesCoreDataAndAppLog() {
        // The game user id u7, not the role id, is expected as the unique id in both services and
        // in the AppLog header under unique_id.
        DataLinkReporter.reportRoleLogin("u7", "r1", 1700L)
        assertEquals("u7", coreData.userUniqueId)
        assertEquals("u7", appLog.userUniqueId)
        assertEquals("u7", appLog.header["unique_id"])
    }

    @Test
    fun updateCloudGameInfoEmptyOrWithoutInitService() {
        // Info with no values gives false and leaves both headers empty.
        assertFalse(DataLinkReporter.updateCloudGameInfo(CloudGameInfo(emptyMap<String, Any>())))
        assertTrue(appLog.header.isEmpty() && appLog.headerAllTimes.isEmpty())

        // With the init service gone and cloud mode on, the info is expected in header via
        // setHeaderInfo, with is_cloud_game 1.
        ServiceManager.registerService(IAppLogInitService::class.java, null)
        commonApi.isRunningCloud = true
        assertTrue(DataLinkReporter.updateCloudGameInfo(CloudGameInfo(mapOf("cloud_game_id" to "cg1"))))
        assertEquals(mapOf("cloud_game_id" to "cg1", "is_cloud_game" to 1), appLog.header)
        assertTrue(appLog.headerAllTimes.isEmpty())
    }
}
