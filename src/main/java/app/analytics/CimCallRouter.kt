/*
 * Turns a Flutter method call into a CimCommand in two steps. First, fromRawMethodName maps the
 * method string to a CimMethod. Then parseCall switches on that value and builds the command from
 * the call's named arguments. The when covers every CimMethod, so adding an enum entry needs a
 * matching branch and usually a new CimCommand.
 */
package app.analytics

import io.flutter.plugin.common.MethodCall

/**
 * Parses a MethodCall into a typed CimCommand.
 */
object CimCallRouter {
    enum class CimMethod(val rawMethodName: String?) {
        INIT("init"),
        GET_USER_AGENT("getUA4UserAgent"),
        TRACK_PAGE("trackPage"),
        UNKNOWN(null),
        ;
    }

    sealed class CimCommand {
        data class Init(
            val identifier: String,
            val appName: String,
            val appVersion: String,
            val loggingEnabled: Boolean,
            val commonExtraParams: Map<String, String>,
            val productionCimServerUrl: String,
        ) : CimCommand()

        data class TrackPage(
            val page: String,
        ) : CimCommand()

        object GetUserAgentCommand : CimCommand()

        object UnknownCommand : CimCommand()
    }

    // Methods without a raw name are never matched; anything unmatched maps to UNKNOWN.
    fun fromRawMethodName(methodName: String?): CimMethod {
        // Entries are scanned in declaration order, so the first entry with a matching raw name
        // wins. A null methodName matches nothing and yields UNKNOWN.
        return CimMethod.values()
            .filter { !it.rawMethodName.isNullOrEmpty() }
            .firstOrNull { it.rawMethodName == methodName } ?: CimMethod.UNKNOWN
    }

    fun parseCall(call: MethodCall) = when (fromRawMethodName(call.method)) {
        // Every INIT argument is forced with !!, so a missing or null argument throws
        // NullPointerException here instead of producing a command.
        CimMethod.INIT ->
            CimCommand.Init(
                identifier = call.argument<String>("identifier")!!,
                appName = call.argument<String>("appName")!!,
                appVersion = call.argument<String>("appVersion")!!,
                loggingEnabled = call.argument<Boolean>("loggingEnabled")!!,
                commonExtraParams = call.argument<Map<String, String>>("commonExtraParams")!!,
                productionCimServerUrl = call.argument<String>("productionCimServerUrl")!!,
            )

        // TrackPage follows the same rule and needs a non-null "page" argument.
        CimMethod.TRACK_PAGE ->
            CimCommand.TrackPage(
                page = call.argument<String>("page")!!,
            )

        CimMethod.GET_USER_AGENT -> CimCommand.GetUserAgentCommand

        // UnknownCommand carries no data; CimPlugin answers it with notImplemented.
        CimMethod.UNKNOWN -> CimCommand.UnknownCommand
    }
}
