package tech.teltario.draberen.nowplaying

// Play state with the name it is sent under.
enum class PlayState(val wire: String) {
  /**
   * Wire strings are what gets sent, so changing one changes output.
   */
  PLAYING("playing"),
  PAUSED("paused"),
  STOPPED("stopped"),
}
