package kr.co.eltador.hotspot;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
