/*
 * Cuts a SHA string to a length read once from configuration when the class loads.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ShaShortener {

  private static final int SHORT_SHA_LENGTH = ConfigReader.getInt("core.shortShaLength", 4, 40, 8);

  public static String shorten(@NotNull RevisionId objectId) {
    final String sha = objectId.getSha();
    return shorten(sha);
  }

  public static String shorten(@NotNull String sha) {
    // A string shorter than that length makes substring throw.
    return sha.substring(0, SHORT_SHA_LENGTH);
  }
}
