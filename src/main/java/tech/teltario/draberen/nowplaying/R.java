package tech.teltario.draberen.nowplaying;

public final class R {
  private R() {}

  public static final class string {
    public static int now_playing_listener_label = 0x7f12014b;

    private string() {}
  }
}
