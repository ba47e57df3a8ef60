/*
 * Wraps one immutable string. toString returns that string unchanged, so the object can be shown
 * or joined as plain text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of text that a blame line carries under a key, such as the line's source code.
 */
public final class Annotation {
  @NotNull
  private final String text;

  public Annotation(@NotNull String text) {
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
