/*
 * Edits the message of the last commit of one repository. The action applies only while the log
 * model has a single repository. Running it first checks that repository, then registers a
 * provider that does the editing with the context's operation filter.
 */
package norterex;

import com.miratra.core.gui.Localization;
import org.jetbrains.annotations.NotNull;

/**
 * Edit Last Commit Message of the Local menu: reads the HEAD commit of the single selected
 * repository and offers its message for editing (LastCommitMessageProvider), then rewrites it.
 */
final class EditLastCommitMessageAction extends RepositoryOperations2<LogModel> {
  @NotNull
  private final CommitMessagePanelServices commitSettings;

  EditLastCommitMessageAction(@NotNull LogModel model, @NotNull CommitMessagePanelServices commitSettings, @NotNull AppliedContext context) {
    super(model, context);
    this.commitSettings = commitSettings;
    // The action listens to the same model that include and handle are given.
    model.addListener(this);
  }

  @Override
  protected boolean include(Ancestor model) {
    return ((LogModel) model).getSingleBranch() != null;
  }

  @Override
  protected void handle(Object model) {
    // include only admits a model with a single branch, so notNull is expected to hold here.
    final Repository3 repository = Preconditions.notNull(((LogModel) model).getSingleBranch());
    // Nothing is registered when the repository check fails.
    if (checkRepository(repository, EditLastCommitTexts.getName(), context.getActionContext())) {
      context.getOperationFilter().register(new LastCommitMessageProvider(repository, new Localization(), context, new CommitActionFactory(commitSettings)));
    }
  }
}
