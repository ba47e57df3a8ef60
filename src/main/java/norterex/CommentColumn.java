/*
 * Sortable table column that shows, for each row, the revision parsed from the metadata text of
 * that row's log entry.
 */
package norterex;

class CommentColumn extends AbstractTableColumn<RepositoryTreeNode> {

  /**
   * Shared formatter instance used by textOf to parse the metadata text.
   */
  private final MetadataFormat formatter = MetadataFormat.INSTANCE;

  final SelectionModel owner;

  CommentColumn(SelectionModel owner, String title) {
    super(title);

    this.owner = owner;
  }

  @Override
  public boolean isSortable() {
    return true;
  }

  @Override
  public int compare(RepositoryTreeNode o1, RepositoryTreeNode o2, boolean invertOrder) {
    if (o1 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (o2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // Every pair of non-null rows compares equal, so this column contributes no ordering of its
    // own.
    return 0;
  }

  @Override
  public String textOf(RepositoryTreeNode tableModelNode) {
    if (tableModelNode == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // A row without a log entry, an entry without metadata, and metadata that the formatter
    // rejects with ConfigFormatException all yield null instead of an error.
    GitLogEntry repository = tableModelNode.getRepository();
    if (repository == null) {
      return null;
    }

    String metaData = repository.getData().getMetaData();
    if (metaData == null) {
      return null;
    }

    try {
      return String.valueOf(formatter.parse(metaData).getRevision());
    } catch (ConfigFormatException e) {
      return null;
    }
  }
}
