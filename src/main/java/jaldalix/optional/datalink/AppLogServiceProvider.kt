/*
 * Fetches IAppLogService from ServiceManager each time it is invoked, holding no state of its own.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 文件说明：获取AppLog服务提供者
 */
internal object AppLogServiceProvider : () -> IAppLogService {
    override fun invoke(): IAppLogService {
        return ServiceManager.getService(IAppLogService::class.java)
    }
}
