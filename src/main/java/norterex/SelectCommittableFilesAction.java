/*
 * Ties the committable-files selection to the log model. The constructor registers the instance as
 * a listener. include answers false while the table holds no items. handle selects the table's
 * files through the filter that LogCommitAction.createFilter builds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Select Committable Files of the Edit menu: selects the rows of the file table that a commit
 * takes, by the commit's own filter (staged, changed or conflicted files).
 */
final class SelectCommittableFilesAction extends ModelDelegate {
  @NotNull
  private final RepositoryTreeTable table;

  SelectCommittableFilesAction(@NotNull LogModel model, @NotNull RepositoryTreeTable table) {
    super(model);
    this.table = table;
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return !table.getAllItems().isEmpty();
  }

  @Override
  protected void handle(Object model) {
    table.selectFiles(LogCommitAction.createFilter());
  }
}
