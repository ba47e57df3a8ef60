/*
 * decode returns its argument itself, with no change, so callers get back exactly the text they
 * pass in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in: the code holds some of its strings (the update checker's key material) in an encoding
 * that is not opened here. The text is handed on as it stands, so nothing that needs the hidden
 * value gets one that works, as with a wrong key.
 */
public final class StringDecoder {

  private StringDecoder() {
  }

  @NotNull
  public static String decode(@NotNull String encoded) {
    return encoded;
  }
}
