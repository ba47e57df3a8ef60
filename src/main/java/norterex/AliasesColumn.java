/*
 * Table column whose cell text is a user's aliases joined with a comma and a space, taken from the
 * row object cast to ReviewUser.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

final class AliasesColumn extends LabelColumn {
  /**
   * Joins in list order, so aliases [bob, rob] give "bob, rob", and an empty alias list gives an
   * empty string.
   */
  public static String joinAliases(ReviewUser reviewUser) {
    StringBuilder joined = new StringBuilder();
    for (Iterator iterator = reviewUser.getAliases().iterator(); iterator.hasNext(); ) {
      String alias = (String)iterator.next();
      joined.append(alias);
      if (iterator.hasNext()) {
        joined.append(", ");
      }
    }
    return joined.toString();
  }

  public AliasesColumn() {
    super("Aliases");
  }

  public String aliasesOf(@NotNull ReviewUser reviewUser) {
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return joinAliases(reviewUser);
  }

  @Override
  public String getText(Object obj) {
    return aliasesOf((ReviewUser)obj);
  }
}
