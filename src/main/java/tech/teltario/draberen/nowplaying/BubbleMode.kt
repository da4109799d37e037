package tech.teltario.draberen.nowplaying

/** How the bubble presents. */
enum class BubbleMode {
    /** Small floating pill. */
    BUBBLE,

    /** Lyric window. */
    WINDOW,

    /** Fullscreen overlay. */
    FULL,

    /** Movable, resizable box. */
    BOX,
}
