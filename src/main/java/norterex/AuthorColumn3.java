/*
 * String column that shows a commit summary's author name; null summaries are rejected, and the
 * stored owner is not read here.
 */
package norterex;

class AuthorColumn3 extends AbstractStringColumn {

  final SelectionModel owner;

  AuthorColumn3(SelectionModel owner, String title) {
    super(title);

    this.owner = owner;
  }

  @Override
  protected String getCommitValue(CommitSummary detail) {
    if (detail == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return detail.getAuthorName();
  }
}
