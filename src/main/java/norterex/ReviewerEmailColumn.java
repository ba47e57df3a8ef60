/*
 * A table column titled Email whose cell text is the row user's email.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ReviewerEmailColumn extends LabelColumn {

  public ReviewerEmailColumn() {
    super("Email");
  }

  public String emailOf(@NotNull ReviewUser reviewUser) {
    // A null user is rejected with IllegalArgumentException before the email is read.
    if (reviewUser == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // This throws if the user has no email yet.
    return reviewUser.getEmail();
  }

  @Override
  public String getText(Object obj) {
    return emailOf((ReviewUser)obj);
  }
}
