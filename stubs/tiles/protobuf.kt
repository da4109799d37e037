// Stand-ins for protobuf-lite classes of the Wear ProtoLayout library (not served under the names
// the tile code uses): a message builder, and byte strings.
package androidx.wear.protolayout.protobuf

import proto.Msg

/**
 * A message builder: [instance] is the message being built, [copyOnWrite] readies it for a write,
 * [build] builds it.
 */
open class MessageBuilder(@JvmField val instance: Msg) {
    fun copyOnWrite() {}
    fun build(): Msg = instance
}

/** Bytes. */
class ByteString(@JvmField val bytes: ByteArray)

object ByteStrings {
    @JvmStatic fun copyFrom(bytes: ByteArray, offset: Int, length: Int) = ByteString(bytes.copyOfRange(offset, offset + length))
}
