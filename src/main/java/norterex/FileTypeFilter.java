/*
 * Holds a file chooser filter's display name and pattern, both fixed at construction and non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of file that a file chooser offers to show alone: its name (for example "Certificate
 * Files") and its pattern (for example "*.p12").
 */
public final class FileTypeFilter {

  @NotNull
  private final String name;
  @NotNull
  private final String pattern;

  /**
   * No check is made here, so the pattern is passed to the chooser exactly as given.
   */
  public FileTypeFilter(@NotNull String name, @NotNull String pattern) {
    this.name = name;
    this.pattern = pattern;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getPattern() {
    return pattern;
  }
}
