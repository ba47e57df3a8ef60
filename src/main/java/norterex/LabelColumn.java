/*
 * Base for table columns that give each row a line of text, with color and image hooks that
 * default to none and a case-insensitive sort on the text. Subclasses supply getText and may
 * override the hooks or compare.
 */
package norterex;

import com.miratra.core.gui.RgbColor;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a line of text for each row and sorts rows by that text.
 */
abstract class LabelColumn<T> implements ColumnProvider<T> {
  @NotNull
  private final String name;

  protected LabelColumn(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /** The cell text; null shows an empty cell. */
  @Nullable
  public abstract String getText(T row);

  /** The cell's text color; null keeps the table's default. */
  @Nullable
  protected RgbColor getColor(@NotNull T row) {
    return null;
  }

  /** The icon shown before the text; null shows none. */
  @Nullable
  protected Image getImage(@NotNull T row) {
    return null;
  }

  /** Orders two rows by their texts, ignoring case, ascending unless inverted; empty cells first. */
  public int compare(T row1, T row2, boolean invertOrder) {
    String text1 = getText(row1);
    String text2 = getText(row2);
    // Treats null texts as empty strings so they sort before any text. Example: null, "b" and "A"
    // sort ascending as null, "A", "b", and in reverse when inverted.
    int result = String.CASE_INSENSITIVE_ORDER.compare(text1 != null ? text1 : "", text2 != null ? text2 : "");
    // Negating flips the order, and ties stay ties.
    return invertOrder ? -result : result;
  }
}
