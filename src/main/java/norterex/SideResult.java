/*
 * Immutable value set once by the constructor. The two flags are independent, so a side can be
 * both binary and unavailable, and the document must still be non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a loaded comparison: the document shown for it, whether its content is binary, and
 * whether it could not be loaded at all.
 */
public final class SideResult {

  private final TextDocument document;
  private final boolean binary;
  private final boolean unavailable;

  public SideResult(@NotNull TextDocument document, boolean binary, boolean unavailable) {
    this.document = document;
    this.binary = binary;
    this.unavailable = unavailable;
  }

  @NotNull
  public TextDocument getDocument() {
    return document;
  }

  public boolean isBinary() {
    return binary;
  }

  public boolean isUnavailable() {
    return unavailable;
  }
}
