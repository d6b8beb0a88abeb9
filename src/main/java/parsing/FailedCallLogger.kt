package parsing

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

/**
 * Reports each media service call that fails before a response, with its URL.
 */
class FailedCallLogger : EventListener() {
    override fun callFailed(call: Call, ioe: IOException) {
        Log.w("MediaServices", "${call.request().url} failed: ${ioe.message}")
    }
}
