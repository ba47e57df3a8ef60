/*
 * Push command tied to a LogModel. The constructor registers it as a listener on the model, and
 * the include, matchFiltered and handle hooks route to hasSnapshotChanges, isPushRequired and
 * runPush. runPush starts a PushApplicableOperation for the model's branch set, and its check
 * calls pushBranches. pushBranches validates heads, resolves remotes and opens a BranchPushDialog
 * whose confirm action runs the push.
 */
package norterex;

import java.util.Map;
import java.util.Set;

public final class PushTask2 extends RepositoryOperations2 {
    private final PushSettingsProvider settingsProvider;
    private final Config2 pushOptions;

    /**
     * Builds a PrefixFilter from the label s and git's object-compression and object-writing
     * progress prefixes.
     */
    public static ReviewTextSource pushProgress(String s) {
        return new PrefixFilter(s, "Compressing objects: ", "Writing objects: ");
    }

    public PushTask2(LogModel logModel, PushSettingsProvider settingsProvider,
                     AppliedContext context, Config2 pushOptions) {
        // The base class receives logModel and context before they are checked; the listener is
        // registered only after every check passes.
        super(logModel, context);
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (settingsProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (pushOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.settingsProvider = settingsProvider;
            this.pushOptions = pushOptions;
            logModel.addListener(this);
        }
    }

    /**
     * True when SubmoduleStatus finds the resolved remotes all fast-forwardable or all non-local;
     * false when no remotes resolve.
     */
    protected boolean hasSnapshotChanges(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            SubmoduleStatus status = new SubmoduleStatus(logModel.getBranchSet());
            return status.getFastForwardable() || status.getUpToDate();
        }
    }

    protected void runPush(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            (new PushApplicableOperation(this, logModel.getBranchSet(), logModel, context,
                    settingsProvider, this)).start();
        }
    }

    /**
     * True only for a single selected change that is modified; a null single change gives false.
     */
    protected boolean isPushRequired(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            TrackedItem item = logModel.getDirectorySelection().getSingleChange();
            return item != null && item.isModified();
        }
    }

    /**
     * Returns false only when SubmoduleStatus rejects the set. Every other path returns true:
     * failed head validation, unresolved remotes, and an opened dialog.
     */
    boolean pushBranches(Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            SubmoduleStatus status = new SubmoduleStatus(set);
            if (!status.getFastForwardable() && !status.getUpToDate()) {
                return false;
            } else {
                ActionContext actionContext = context.getActionContext();
                if (!checkValidHeads(set, PushTexts.getShortName(), actionContext)) {
                    return true;
                } else {
                    Map map = RemoteResolver.resolveRemotes(set, PushTexts.getShortName(), actionContext);
                    if (map == null) {
                        return true;
                    } else {
                        RepoSettings settings = null;
                        PushChecker checker = null;
                        // A single branch gets its own settings and a PushChecker for HEAD;
                        // several branches share getSettings(null) and have no checker.
                        if (PushChecker.isSingleBranch(set)) {
                            BranchContext branch = (BranchContext) set.iterator().next();
                            settings = settingsProvider.getSettings(branch);
                            checker = PushChecker.create(RefName.head, branch, settingsProvider.getRepository(), pushOptions);
                        } else {
                            settings = settingsProvider.getSettings(null);
                        }

                        BranchPushDialog dialog = new BranchPushDialog(map, settings, settingsProvider.getDialogState(), checker, actionContext);
                        dialog.open(new PushConfirmAction(this, dialog));
                        return true;
                    }
                }
            }
        }
    }

    @Override
    protected boolean include(Ancestor item) {
        return this.hasSnapshotChanges((LogModel) item);
    }

    @Override
    protected boolean matchFiltered(Object o) {
        return this.isPushRequired((LogModel) o);
    }

    @Override
    protected void handle(Object o) {
        this.runPush((LogModel) o);
    }
}
