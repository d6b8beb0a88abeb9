package media.errors

import parsing.FailedCallLogger

internal object FailedCallLoggerHolder {
    /**
     * Built once on first access. Lazy's default synchronized mode makes concurrent first reads
     * share one FailedCallLogger.
     */
    val logger: FailedCallLogger by lazy { FailedCallLogger() }
}
