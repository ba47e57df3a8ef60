/*
 * The column's name joins the two columns' names with a slash, and each cell joins the two texts
 * with a comma and a space.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column that shows two other columns of the table in one cell, the first one's text followed
 * by the second one's, and sorts by that combined text.
 */
final class SizeGroupColumn extends LabelColumn<Object> {
  @NotNull
  private final LabelColumn first;
  @NotNull
  private final LabelColumn second;

  SizeGroupColumn(@NotNull LabelColumn first, @NotNull LabelColumn second) {
    super(first.getName() + "/" + second.getName());
    this.first = first;
    this.second = second;
  }

  @Nullable
  @Override
  public String getText(Object row) {
    final String text1 = first.getText(row);
    final String text2 = second.getText(row);
    // An empty or null part is dropped without a separator: "a" and "" give "a", "a" and "b" give
    // "a, b", and two nulls give null.
    if (text1 == null || text1.isEmpty()) {
      return text2;
    }
    if (text2 == null || text2.isEmpty()) {
      return text1;
    }
    return text1 + ", " + text2;
  }
}
