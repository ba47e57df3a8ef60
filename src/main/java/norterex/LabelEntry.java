/*
 * Immutable text with two boolean flags; the constructor turns each tab and carriage return into a
 * space, so the stored text contains neither.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class LabelEntry
{
  private final String text;
  private final boolean flagA;

  private final boolean flagB;

  public LabelEntry(@NotNull final String text, final boolean flagA, final boolean flagB)
  {
    this.text = text.replace('\t', ' ').replace('\r', ' ');
    this.flagA = flagA;
    this.flagB = flagB;
  }

  public String getText()
  {
    return text;
  }

  public boolean isFlagA()
  {
    return flagA;
  }

  boolean isFlagB()
  {
    return flagB;
  }
}
