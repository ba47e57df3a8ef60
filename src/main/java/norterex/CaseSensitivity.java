/*
 * Decides for each work tree whether paths differ by case, by asking the file system whether two
 * case spellings of the directory path are the same file. Paths are then turned into comparison
 * keys by lower-casing them only when case is ignored.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a work tree tells paths apart by case; maps a path to the key under which the file
 * system sees it.
 */
public enum CaseSensitivity {
  CASE_SENSITIVE,
  IGNORE_CASE;

  /**
   * Probes the directory's file system: if its lower-case and upper-case spellings are the same
   * file, case is ignored.
   */
  @NotNull
  public static CaseSensitivity of(@NotNull File directory) {
    String path = directory.getAbsolutePath();
    // Locale.ROOT keeps the case mapping independent of the user's locale.
    String lower = path.toLowerCase(Locale.ROOT);
    String upper = path.toUpperCase(Locale.ROOT);
    // A path with no cased letters has no second spelling to probe, so the answer falls back to
    // case sensitive.
    if (lower.equals(upper)) {
      return CASE_SENSITIVE;
    }
    try {
      // When the two paths differ, isSameFile reads the file system; if either spelling does not
      // exist it throws, and the catch below treats that as case sensitive as well.
      return Files.isSameFile(new File(lower).toPath(), new File(upper).toPath()) ? IGNORE_CASE : CASE_SENSITIVE;
    }
    catch (IOException e) {
      return CASE_SENSITIVE;
    }
  }

  /**
   * The key of the path: two paths that name the same file have the same key.
   */
  @NotNull
  public FilePath resolve(@NotNull FilePath path) {
    return this == IGNORE_CASE ? path.toLowerCase() : path;
  }

  /**
   * The path in the form used to compare it with others; the same as resolve.
   */
  @NotNull
  public FilePath normalize(@NotNull FilePath path) {
    return resolve(path);
  }
}
