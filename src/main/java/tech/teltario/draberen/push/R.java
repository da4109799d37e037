package tech.teltario.draberen.push;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_stat_draberen = 0x7f0800cb;

    private drawable() {}
  }
}
