// Stand-in for a renamed Wear ProtoLayout colour pair (see buttons.kt).
package colors

import builders.ContainerBuilder

class ColorPair(background: ContainerBuilder, @JvmField val content: ContainerBuilder)
