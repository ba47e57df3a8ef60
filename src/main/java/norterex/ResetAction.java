/*
 * Unstages the model's one file through the repository's reset command, with default flags and all
 * output logged, and then reloads the model.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Reset in the index editor: takes the edited file's index entry back to HEAD (git reset HEAD --
 * file), leaving the working tree as it is, then reads the index and working-tree text again.
 * Nothing while the editor is read-only.
 */
final class ResetAction extends ActionItem {

  @NotNull
  private final RepositoryModel model;
  @NotNull
  private final LocalRepository repository;

  ResetAction(@NotNull RepositoryModel model, @NotNull LocalRepository repository, @NotNull ActionContext context) {
    super(ResetTexts.getName());
    this.model = model;
    this.repository = repository;
  }

  @Override
  protected void execute() {
    if (model.isReadOnly()) {
      return;
    }
    repository.createResetCommand().unstage(Collections.singletonList(model.getPath()), OutputListener.LOG_ALL, Flags.DEFAULT);
    // The reload runs after the unstage, so the editor shows the index entry the reset just wrote
    // rather than the old staged text.
    model.reload();
  }
}
