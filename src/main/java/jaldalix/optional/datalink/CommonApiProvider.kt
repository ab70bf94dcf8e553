/*
 * Fetches GBCommonApi from ServiceManager each time it is invoked, holding no state of its own.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 文件说明：获取Common API服务提供者
 */
internal object CommonApiProvider : () -> GBCommonApi {
    override fun invoke(): GBCommonApi {
        return ServiceManager.getService(GBCommonApi::class.java)
    }
}
