/*
 * A date column whose value for each commit is its author date; a null commit is rejected with an
 * IllegalArgumentException naming parameter 0.
 */
package norterex;

import java.util.Date;

/**
 * Shows the author date. The commit date has its own column.
 */
class AuthorDateColumn extends AbstractDateColumn {

  final SelectionModel owner;

  AuthorDateColumn(SelectionModel owner, String title, Line2 options) {
    super(title, options);

    this.owner = owner;
  }

  @Override
  protected Date getCommitDate(CommitSummary detail) {
    if (detail == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return detail.getAuthorDate();
  }
}
