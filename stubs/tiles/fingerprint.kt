// Stand-in for the renamed ProtoLayout fingerprint: a 31-based hash of a node's properties and children.
package fingerprint

class NodeFingerprint(private val selfTypeValue: Int) {
    private var properties = 0
    private val children = ArrayList<NodeFingerprint>()

    fun recordPropertyUpdate(fieldNumber: Int, valueHash: Int) {
        properties = (properties * 31 + fieldNumber) * 31 + valueHash
    }

    fun addChildNode(child: NodeFingerprint) {
        children += child
    }

    fun aggregateValueAsInt(): Int = children.fold(selfTypeValue * 31 + properties) { hash, child -> hash * 31 + child.aggregateValueAsInt() }
}
