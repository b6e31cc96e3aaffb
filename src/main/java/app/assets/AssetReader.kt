/*
 * Reads a named asset into one string, and use closes the stream even when reading throws.
 */
package app.assets

import android.content.Context

object AssetReader {
    fun readText(context: Context, name: String): String =
        context.assets.open(name).bufferedReader().use { it.readText() }
}
