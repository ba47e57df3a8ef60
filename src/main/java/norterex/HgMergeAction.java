/*
 * Offers merging into the single selected working copy: the action is enabled only with one
 * selection, stops if the repository check applies, suggests the other head of a two-headed branch
 * and opens the merge dialog, whose result goes to a MergeResultJob. checkMergeInProgress is a
 * separate guard for callers about to act on a repository.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import com.miratra.core.gui.WindowSettings;

public final class HgMergeAction extends ExtensionAwareAction {
    @NotNull
    private final NodeFactory provider;
    @NotNull
    private final RepositoryContext parent;
    @NotNull
    private final WindowSettings uiContext;

    /**
     * Returns true and shows a warning when the repository is mid-merge. Callers should then stop.
     */
    public static boolean checkMergeInProgress(@NotNull HgRepository repository, @NotNull ExtensionsRequest context) {
        // Any repository type other than MERGING passes silently.
        if (repository.getRepositoryType() != RepositoryState2.MERGING) {
            return false;
        }

        Dialogs.showWarning(MergeTexts.name(), "There is currently a Merge in progress.", "You have to finish the Merge before you can continue.",
                false, context.getActionContext());
        return true;
    }

    public HgMergeAction(@NotNull ChangesPresenter presenter, @NotNull NodeFactory locator, @NotNull RepositoryContext repoContext, @NotNull WindowSettings sizes,
                         @NotNull ExtensionsRequest context) {
        super(presenter, context);

        this.provider = locator;
        this.parent = repoContext;
        this.uiContext = sizes;

        // The presenter is both listened to and later passed in as the model that include and
        // onItemSelected cast back.
        presenter.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabledFor((ChangesPresenter) model);
    }

    /**
     * Enabled only when getSingleSelected returns a working copy.
     */
    protected boolean isEnabledFor(@NotNull ChangesPresenter selection) {
        return selection.getSingleSelected() != null;
    }

    @Override
    protected void onItemSelected(Object model) {
        execute((ChangesPresenter) model);
    }

    protected void execute(@NotNull ChangesPresenter selection) {
        // Non-null is guaranteed by isEnabledFor, which needs a single selection.
        WorkingCopy workingCopy = Preconditions.checkNotNull(selection.getSingleSelected());

        // When the check returns true, the action stops here without opening a dialog.
        if (RepositoryActions.isActionApplicable(workingCopy, this.request)) {
            return;
        }

        ActionContext actionContext = this.request.getActionContext();

        // The query reaches the dialog unchanged, as do the suggested revision, repository
        // context, window settings and a node built for the working copy.
        ChangeHandle changeHandle = workingCopy.createQuery();
        // A branch with two heads: removing HEAD leaves the other head to suggest in the dialog.
        // If HEAD is not among them, both stay and no revision is suggested.
        List<RevisionId> parents = new ArrayList<RevisionId>(workingCopy.getBranches());
        RevisionId selectedRevision = null;
        // With zero or one head, selectedRevision stays null and the dialog only offers free
        // revision selection.
        if (parents.size() == 2) {
            parents.remove(workingCopy.getRepository());

            if (parents.size() == 1) {
                selectedRevision = parents.get(0);
            }
        }

        MergeDialog dialog = new MergeDialog(
                changeHandle,
                selectedRevision,
                this.parent,
                this.uiContext,
                provider.createNode(workingCopy),
                actionContext);

        // The MergeResultJob receives the action, the dialog and the working copy to act on the
        // dialog's outcome.
        dialog.open(new MergeResultJob(this, dialog, workingCopy));
    }
}
