/*
 * Fetches ICoreDataService from ServiceManager each time it is invoked, holding no state of its
 * own.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * 文件说明：获取CoreData服务提供者
 */
internal object CoreDataServiceProvider : () -> ICoreDataService {
    override fun invoke(): ICoreDataService {
        return ServiceManager.getService(ICoreDataService::class.java)
    }
}
