package norterex;

import com.miratra.core.gui.Localization;
import org.jetbrains.annotations.NotNull;

/**
 * Action that runs {@link PushDialogChooser} for the selected repository.
 */
public final class PullEnabledAction extends ExtensionAwareAction<ChangesPresenter> {

    final PushDialogFactory pullAction;
    final ExtensionsRequest context;
    final Localization bundle;

    /**
     * Creates the action.
     *
     * @param pullAction dialog factory.
     * @param presenter presenter.
     * @param context extended action context.
     * @param bundle localized texts.
     */
    public PullEnabledAction(@NotNull PushDialogFactory pullAction, @NotNull ChangesPresenter presenter, @NotNull ExtensionsRequest context, @NotNull Localization bundle) {
        super(presenter, context);
        if (pullAction == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (bundle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.pullAction = pullAction;
        this.context = context;
        this.bundle = bundle;
        presenter.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((ChangesPresenter) model);
    }

    /**
     * Checks if the action applies: the branch state has a tip, stash or conflict, or the
     * selected working copy has at least one remote path configured.
     */
    protected boolean isApplicable(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        RepoStatus branchState = presenter.getBranchState();
        // The flags are 0 or 1; when none is set, the action depends on the selected working copy
        // having a remote.
        int tip = branchState.getTip() != null ? 1 : 0;
        int stash = branchState.getStash() != null ? 1 : 0;
        int conflict = branchState.getConflict() != null ? 1 : 0;
        if (tip == 0 && conflict == 0 && stash == 0) {
            WorkingCopy workingCopy = presenter.getSingleSelected();
            // Requires exactly one selected working copy with at least one configured remote path.
            return workingCopy != null && workingCopy.getStatus().getEntries().size() >= 1;
        }
        return true;
    }

    @Override
    protected boolean matchBridge(Object model) {
        return isEnabled((ChangesPresenter) model);
    }

    /**
     * Enabled unless the branch state is modified and has no tips, stashes or conflicts.
     */
    protected boolean isEnabled(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        RepoStatus branchState = presenter.getBranchState();
        // Modifications disable the action unless tips, stashes or conflicts exist.
        return !branchState.isModified() || branchState.hasTips() || branchState.hasStashes() || branchState.hasConflicts();
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    /**
     * Creates a {@link PushDialogChooser} and runs it.
     */
    protected void execute(@NotNull ChangesPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        RepoStatus repoStatus = presenter.getBranchState();
        // This action is passed both as owner and as item, and the status is read here.
        new PushDialogChooser(this, presenter, context, pullAction, this, repoStatus).run();
    }
}
