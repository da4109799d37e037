/*
 * The in-process hub of the now-playing pipeline. MediaListenerService emits the playback it sees
 * and the covers it reads; the JS module, the reporter, the lyrics client and the bubble listen or
 * read the latest values. Covers are also kept by their PhoneCover key, so a report or a lyrics
 * fetch for a track can find its cover after the track has moved on.
 */
package tech.teltario.draberen.nowplaying

import java.util.concurrent.CopyOnWriteArraySet

object NowPlayingBus {

    interface Listener {
        fun onPlayback(playback: Playback?)
        fun onStatus(status: String)
        fun onCover(cover: PhoneCover?)
    }

    private const val COVERS = 16

    private val listeners = CopyOnWriteArraySet<Listener>()

    /** The latest playback, or null when nothing was seen or it was cleared. */
    @Volatile
    var current: Playback? = null
        private set

    /** The latest cover, or null. */
    @Volatile
    var cover: PhoneCover? = null
        private set

    private val covers = object : LinkedHashMap<String, PhoneCover>(COVERS, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PhoneCover>?) = size > COVERS
    }

    fun add(listener: Listener) {
        listeners += listener
    }

    fun remove(listener: Listener) {
        listeners -= listener
    }

    fun emitPlayback(playback: Playback?) {
        current = playback
        listeners.forEach { it.onPlayback(playback) }
    }

    fun emitStatus(status: String) {
        listeners.forEach { it.onStatus(status) }
    }

    fun emitCover(cover: PhoneCover?) {
        this.cover = cover
        if (cover != null) synchronized(covers) { covers[cover.key] = cover }
        listeners.forEach { it.onCover(cover) }
    }

    /** The cover read for a track's [PhoneCover.keyOf] key, if one was. */
    fun coverFor(key: String?): PhoneCover? = key?.let { synchronized(covers) { covers[it] } }
}
