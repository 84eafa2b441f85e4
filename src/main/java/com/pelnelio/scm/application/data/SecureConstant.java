/*
 * Exposes eight string values; each is fetched from a native method in the "native-lib" library
 * and passed through SecurityInfo.uxSu before being returned.
 */
package com.pelnelio.scm.application.data;

public final class SecureConstant {

  public static final SecureConstant INSTANCE = new SecureConstant();

  private SecureConstant() {
  }

  /**
   * A new SecurityInfo is built on every call and nothing is cached, so repeated calls repeat the
   * native call.
   */
  public final String getCI() {
    return new SecurityInfo().uxSu(CI());
  }

  public final String getCS() {
    return new SecurityInfo().uxSu(CS());
  }

  public final String getEDK() {
    return new SecurityInfo().uxSu(EDK());
  }

  public final String getHexIV() {
    return new SecurityInfo().uxSu(hexIV());
  }

  public final String getHexKey() {
    return new SecurityInfo().uxSu(hexKey());
  }

  public final String getK_AL() {
    return new SecurityInfo().uxSu(KAL());
  }

  public final String getK_PA() {
    return new SecurityInfo().uxSu(KPA());
  }

  public final String getWGCM() {
    return new SecurityInfo().uxSu(WGCM());
  }

  private final native String CI();

  private final native String CS();

  private final native String EDK();

  private final native String KAL();

  private final native String KPA();

  private final native String WGCM();

  private final native String hexIV();

  private final native String hexKey();

  static {
    // Runs during class initialization, before any getter can be called, so the native methods are
    // linked to a loaded library; if the library is missing, an UnsatisfiedLinkError is thrown and
    // class loading fails.
    System.loadLibrary("native-lib");
  }
}
