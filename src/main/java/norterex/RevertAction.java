/*
 * Revert command on the log model, usable only when the model yields a single branch repository.
 * When run, it checks that repository and builds a RevertPage with the commit action from the
 * provider factory plus the services, settings and callback given to this action. It opens the
 * page with a RevertCallback, which builds and registers the revert operation when it runs. The
 * constructor registers the action as a listener on the model it is given.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class RevertAction extends RepositoryOperations2 {
    private final CommitProviderFactory providerFactory;
    private final ChooserServices services;
    private final ActionCallback callback;
    private final WindowSettings constants;

    public RevertAction(
            LogModel repositoryModel,
            CommitProviderFactory providerFactory,
            ChooserServices services,
            AppliedContext context,
            WindowSettings constants,
            ActionCallback callback) {
        super(repositoryModel, context);

        this.providerFactory = providerFactory;
        this.constants = constants;
        this.services = services;
        this.callback = callback;

        repositoryModel.addListener(this);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((LogModel) model);
    }

    protected boolean isApplicable(final @NotNull LogModel repositoryModel) {
        // A null result from getSingleBranch makes include return false.
        final Repository3 checkedOutRepository = repositoryModel.getSingleBranch();
        return checkedOutRepository != null;
    }

    @Override
    protected void handle(Object model) {
        execute((LogModel) model);
    }

    protected void execute(final @NotNull LogModel repositoryModel) {
        // checkNotNull restates the isApplicable precondition, and the cast narrows its result to
        // Repository3.
        final Repository3 checkedOutRepository = (Repository3) Preconditions.checkNotNull(repositoryModel.getSingleBranch());
        final ActionContext parent = context.getActionContext();

        // Stops before any page is built when checkRepository returns false.
        if (!checkRepository(checkedOutRepository, RevertTexts.getRevertTitle(), context.getActionContext())) {
            return;
        }

        // The page's commit flag, as for a merge: "revert and commit" is offered except on the
        // master branch of a git-flow repository.
        boolean git = GitFlowConfig.isNotOnGitFlowBranch(checkedOutRepository);
        RevertPage action = new RevertPage(
                checkedOutRepository,
                git,
                services,
                context,
                constants,
                providerFactory.createProvider(checkedOutRepository).getCommitAction(),
                callback,
                parent);
        // The callback keeps this action, the page and the repository, so it can read the page's
        // choices and reach this action's context.
        action.open(new RevertCallback(this, action, checkedOutRepository));
    }
}
