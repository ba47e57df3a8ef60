/*
 * Converts names between the composed (NFC) and decomposed (NFD) Unicode forms.
 */
package norterex;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * Brings file names to one Unicode form, so that decomposed names (as some file systems store
 * them) match the composed names git records.
 */
public final class FileEncodings {

  private FileEncodings() {
  }

  @NotNull
  public static String normalize(@NotNull String name) {
    // The check returns the same string when no work is needed. Otherwise "e" followed by a
    // combining acute accent, two chars, becomes the single char "é".
    return Normalizer.isNormalized(name, Normalizer.Form.NFC) ? name : Normalizer.normalize(name, Normalizer.Form.NFC);
  }

  /** The decomposed form (NFD), in which some file systems store names. */
  @NotNull
  public static String decompose(@NotNull String name) {
    return Normalizer.isNormalized(name, Normalizer.Form.NFD) ? name : Normalizer.normalize(name, Normalizer.Form.NFD);
  }
}
