/*
 * Maps each SearchPatternType to the label shown for it in the preferences; every type other than
 * FIRST and LAST is shown as "Default".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the ways typed text matches file names when searching files, as the preferences offer them.
 */
final class FileNameMatcher {

  @NotNull
  public String getText(@NotNull SearchPatternType type) {
    switch (type) {
      case FIRST:
        return "At the start of the name";
      case LAST:
        return "At the end of the name";
      default:
        return "Default";
    }
  }
}
