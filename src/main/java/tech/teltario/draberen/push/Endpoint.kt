/*
 * Push endpoint URL and its two keys, flattenable into a string map.
 */
package tech.teltario.draberen.push

data class Endpoint(val url: String, val p256dh: String, val auth: String) {
    fun toMap(): Map<String, String> = mapOf("url" to url, "p256dh" to p256dh, "auth" to auth)
}
