/*
 * Converts a file-scheme Uri to a File and throws IllegalArgumentException for any other scheme or
 * a null path.
 */
package app.files

import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
    return path?.let { File(it) }
        ?: throw IllegalArgumentException("Uri path is null: $this")
}
