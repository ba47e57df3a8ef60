/*
 * A table column titled Name whose cell text is the row user's name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ReviewUserNameColumn extends LabelColumn {

  public ReviewUserNameColumn() {
    super("Name");
  }

  public String nameOf(@NotNull ReviewUser reviewUser) {
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // Null names show as empty cells only if LabelColumn handles null.
    return reviewUser.getName();
  }

  @Override
  public String getText(Object obj) {
    // The cast is unchecked: a row that is not a ReviewUser throws ClassCastException.
    return nameOf((ReviewUser)obj);
  }
}
