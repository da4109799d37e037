/*
 * Keeps a shared-preferences record of media app packages: a user-set extra set and a seen set
 * stored as package|timestamp strings. recordSeen reads the stored map, stamps the new packages
 * with the current time, trims to the newest twelve and writes the result back. recent reads that
 * same map and orders it by time.
 */
package tech.teltario.draberen.nowplaying

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which media apps have been seen, with the time each was last seen,
 * stored in shared preferences.
 */
class MediaApps(context: Context) {

    private val prefs =
        context.applicationContext.getSharedPreferences("draberen.media_apps", Context.MODE_PRIVATE)
    /**
     * recordSeen filters this package out, so the app itself never enters the seen list.
     */
    private val ownPackage = context.packageName

    /** Additional packages stored by the user. */
    var extra: Set<String>
        get() = prefs.getStringSet("extra", emptySet()) ?: emptySet()
        set(value) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putStringSet("extra", value).apply()
        }

    /** Recorded packages, most recently seen first. */
    fun recent(): List<String> =
        seen().entries
            .sortedByDescending { it.value }
            .map { it.key }

    /** Records [packages] as recently seen, keeping at most [MAX_SEEN]. */
    fun recordSeen(packages: Collection<String>) {
        val candidates = packages.filter { it != ownPackage }
        if (candidates.isEmpty()) return

        val now = System.currentTimeMillis()
        // Map plus replaces values for duplicate keys, so a package seen again gets the new time
        // instead of a second entry.
        val merged = seen() + candidates.associateWith { now }
        // For example, 10 stored entries plus 4 new packages give 14 entries, and the 4 new ones
        // share the newest time. Only the newest 12 are kept, so the two oldest stored entries are
        // dropped.
        val kept = merged.entries.sortedByDescending { it.value }.take(MAX_SEEN)
        writeSeen(kept.associate { it.key to it.value })
    }

    // Entries are stored as "package|timestamp"; malformed ones are skipped.
    private fun seen(): Map<String, Long> =
        prefs.getStringSet("seen", emptySet()).orEmpty()
            .mapNotNull { entry ->
                val parts = entry.split('|', limit = 2)
                // Because of limit 2, only the first separator splits the entry, and an entry
                // without one is skipped.
                if (parts.size != 2) return@mapNotNull null
                parts[0] to (parts[1].toLongOrNull() ?: return@mapNotNull null)
            }
            .toMap()

    private fun writeSeen(map: Map<String, Long>) {
        prefs.edit()
            .putStringSet("seen", map.map { "${it.key}|${it.value}" }.toSet())
            .apply()
    }

    companion object {
        private const val MAX_SEEN = 12
    }
}
