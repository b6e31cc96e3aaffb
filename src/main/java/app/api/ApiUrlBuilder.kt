/*
 * Strips trailing slashes from the stored base and appends the path; while the setting is unset,
 * the result is the path alone.
 */
package app.api

import prefs.SharedPrefs

/** Config server URLs. The base URL is the setting BASE_URL_KEY: no host is built in. */
object ApiUrlBuilder {
    const val BASE_URL_KEY = "sp_api_base_url"

    fun buildUrl(path: String): String = SharedPrefs.getString(BASE_URL_KEY, "").trimEnd('/') + path
}
