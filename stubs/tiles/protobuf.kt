// Stand-ins for renamed protobuf-lite classes of the Wear ProtoLayout library (not served under
// these names): a message builder, and byte strings.
package androidx.wear.protolayout.protobuf

import proto.Msg

/** A message builder: [e] is the message being built, [c] readies it for a write, [a] builds it. */
open class v_2(@JvmField val e: Msg) {
    fun c() {}
    fun a(): Msg = e
}

/** Bytes. */
class i_2(@JvmField val bytes: ByteArray)

object j_2 {
    @JvmField val e = i_2(ByteArray(0))
    @JvmStatic fun d(bytes: ByteArray, offset: Int, length: Int) = i_2(bytes.copyOfRange(offset, offset + length))
}
