/*
 * Action that resets a repository to a chosen commit. It is enabled only while the log model has a
 * single selected branch, and it registers itself as a listener on that model. When invoked, it
 * checks the repository, opens a ResetDialog and hands the dialog a ResetCommitTask, which queues
 * the reset operation once the user confirms.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetCommitAction extends RepositoryOperations2<LogModel> {

    private final ChooserServices dispatcher;
    final SettingsHolderProvider settings;
    final RepositoryState4 repositoryState;
    private final WindowSettings owner;

    public ResetCommitAction(LogModel logModel, @Nullable ChooserServices dispatcher, SettingsHolderProvider settings,
                             AppliedContext context, @NotNull RepositoryState4 repositoryState, WindowSettings owner) {
        super(logModel, context);
        this.dispatcher = dispatcher;
        this.settings = settings;
        this.repositoryState = repositoryState;
        this.owner = owner;
        logModel.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return hasSelection((LogModel) model);
    }

    protected boolean hasSelection(@NotNull LogModel model) {
        return model.getSingleBranch() != null;
    }

    @Override
    protected void handle(Object model) {
        performReset((LogModel) model);
    }

    protected void performReset(@NotNull LogModel model) {
        // Fails fast if no single branch is selected; include enables the action only when
        // getSingleBranch is non-null.
        Repository3 repository = Preconditions.checkNotNull(model.getSingleBranch());
        final ActionContext actionContext = context.getActionContext();

        // If the repository check fails, no dialog is opened.
        if (!checkRepository(repository, ResetDialogTexts.getName(), actionContext)) {
            return;
        }

        final ResetDialog resetDialog = new ResetDialog(repository, this.dispatcher, this.owner, this.settings.getHolder(), actionContext);
        resetDialog.open(new ResetCommitTask(this, resetDialog, repository, actionContext));
    }

}
