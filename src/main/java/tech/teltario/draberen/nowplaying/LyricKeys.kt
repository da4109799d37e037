/*
 * Normalizes lyric lines into lookup keys, counts repeats of identical lines, and builds the
 * occurrence-plus-line key that matches server moments to displayed lines. Feeding a lyric list
 * through lineOccurrences and then momentKey produces the same keys that parseMoments stores.
 * describeMoment turns one moment's reactions into a short label.
 */
package tech.teltario.draberen.nowplaying

/** Whitespace-collapsed display line — the lookup key for the bubble's
 *  moment-emoji map and chip taps. Length and case are left untouched. */
internal fun lineKey(line: String): String = line.trim().replace(Regex("\\s+"), " ")

/** Composite join key for a community moment: the 0-based occurrence among
 *  identical lines, a NUL separator, and the whitespace-collapsed line. */
internal fun momentKey(line: String, occurrence: Int): String = "$occurrence\u0000${lineKey(line)}"

/** Parallel to [lines]: the i-th entry is how many earlier entries have the
 *  same [lineKey]. */
internal fun lineOccurrences(lines: List<String>): List<Int> {
    // Example: ["a", "b", "a "] gives [0, 0, 1], because "a " collapses to the key "a".
    val seen = HashMap<String, Int>()
    return lines.map { l ->
        val key = lineKey(l)
        val count = seen[key] ?: 0
        seen[key] = count + 1
        count
    }
}

/** Summary of a moment's reactions, e.g. "👍🎶 You and 2 others". Emojis are
 *  first-appearance distinct, capped at 3; actors render "You" for the
 *  viewer's own reaction and the reaction's name otherwise. */
internal fun describeMoment(reactions: List<MomentReaction>): String {
    // Emojis are concatenated with no separator between them.
    val emojis = reactions.map { it.emoji }.distinct().take(3).joinToString("")
    // Names are taken per reaction, not per distinct user.
    val names = reactions.map { if (it.mine) "You" else it.name }
    // With three reactions this yields, e.g., "You and 2 others".
    val who = when {
        names.size == 1 -> names[0]
        names.size == 2 -> "${names[0]} and ${names[1]}"
        else -> "${names[0]} and ${names.size - 1} others"
    }
    return "$emojis $who"
}
