// A renamed class that carries both the app's own accent fetch and two ProtoLayout helpers (colour
// and string props), whose stand-in parts keep what they are given.
package styles

import app.draberen.Accent
import app.draberen.AccentPrefs
import app.draberen.fetchAccount
import builders.ContainerBuilder
import fingerprint.NodeFingerprint
import proto.ColorMsg
import proto.StringMsg

object Styles {
    /** The account's accent, fetched and stored (throws on failure, like the fetch it makes). */
    @JvmStatic
    fun fetchAccent(prefs: AccentPrefs, token: String): Accent = fetchAccount(prefs, token).accent

    /** A colour prop. */
    @JvmStatic
    fun argb(color: Int) = ContainerBuilder(24, ColorMsg(color), NodeFingerprint(24).apply { recordPropertyUpdate(1, color) })

    /** A string prop. */
    @JvmStatic
    fun stringProp(value: String) =
        ContainerBuilder(28, StringMsg().apply { put("value", value) }, NodeFingerprint(28).apply { recordPropertyUpdate(1, value.hashCode()) })
}
