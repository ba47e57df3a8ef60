/*
 * A string column whose value for each commit is the commit id passed through
 * ShaShortener.shorten.
 */
package norterex;

/**
 * Shows the shortened commit id.
 */
class ShortCommitIdColumn extends AbstractStringColumn {

  final SelectionModel owner;

  ShortCommitIdColumn(SelectionModel owner, String title) {
    super(title);

    this.owner = owner;
  }

  @Override
  protected String getCommitValue(CommitSummary detail) {
    // A null commit is rejected with IllegalArgumentException rather than shown as empty.
    if (detail == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return ShaShortener.shorten(detail.getId());
  }
}
