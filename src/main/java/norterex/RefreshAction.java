/*
 * Menu action labelled "Refresh" whose execute reloads the repository model; the context passed in
 * is not kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Refresh in the index editor: reads the staged and the working-tree text again.
 */
final class RefreshAction extends ActionItem {

  @NotNull
  private final RepositoryModel model;

  RefreshAction(@NotNull RepositoryModel model, @NotNull ActionContext context) {
    super("Refresh");
    this.model = model;
  }

  @Override
  protected void execute() {
    model.reload();
  }
}
