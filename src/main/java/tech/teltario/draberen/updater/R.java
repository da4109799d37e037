package tech.teltario.draberen.updater;

public final class R {
  private R() {}
}
