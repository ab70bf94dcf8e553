/*
 * Reports debug mode. It returns true when the CoreData config flag is set. Otherwise it falls
 * back to the app's FLAG_DEBUGGABLE bit.
 */
package jaldalix.optional.datalink

import android.content.pm.ApplicationInfo

/**
 * 文件说明：调试模式检查器
 */
internal object DebugModeCheck : () -> Boolean {
    override fun invoke(): Boolean = isDebugMode()

    private fun isDebugMode(): Boolean {
        val handle = DataLinkReporter.resolveCoreData()
        if (handle.config.debugMode) {
            return true
        }

        val context = DataLinkReporter.resolveCoreData().appContext
        val appInfo = context.applicationInfo
        // A null applicationInfo yields false. When flags include FLAG_DEBUGGABLE, the AND is
        // nonzero and the result is true.
        return if (appInfo != null) {
            (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } else {
            false
        }
    }
}
