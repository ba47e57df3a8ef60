/*
 * Immutable holder for one line of text. toString returns the bare text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a file's content, without its line end.
 */
public final class FileLine {

  private final String text;

  public FileLine(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
