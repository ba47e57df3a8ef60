/*
 * A base for log-model actions that stores the applied context and offers static guard checks.
 * Each check shows a warning dialog under the given title and returns false when its condition
 * fails, so a caller can stop on a single boolean test. readConfig instead returns null after
 * showing an error dialog.
 */
package norterex;

import java.util.Locale;
import java.util.Set;

public abstract class RepositoryOperations2<M extends LogModel> extends LogModelDelegate {

    protected final AppliedContext context;

    public static boolean checkNotEmpty(final BranchContext branchContext, final String s, final ActionContext actionContext) {
        // Returns true whenever isShowAll() is false; the empty-repository warning is shown only
        // when it is true.
        if (!branchContext.isShowAll()) {
            return true;
        }
        Dialogs.showWarning(s, "The repository is empty.", "It's not possible to perform the requested operation on an empty repository.", false, actionContext);
        return false;
    }

    public static boolean checkValidHead(final BranchContext branchContext, final String s, final ActionContext actionContext) {
        if (branchContext.getCurrentRef() != null) {
            return true;
        }
        Dialogs.showWarning(s, "HEAD does not point to a valid commit.", "It's not possible to perform the requested operation without a valid HEAD.", false, actionContext);
        return false;
    }

    /**
     * Shows a warning under the given title and returns false while a merge, rebase or
     * cherry-pick is in progress; returns true otherwise.
     */
    public static boolean checkNotInProgress(final BranchContext branchContext, final String s, final ActionContext actionContext) {
        final RepositoryOperation2 operation = branchContext.getOperation();
        // Any operation other than NORMAL blocks. Its label goes into the message in lowercase,
        // using Locale.ROOT so the text does not depend on the user's locale.
        if (operation == RepositoryOperation2.NORMAL) {
            return true;
        }
        Dialogs.showWarning(s, "The repository is currently " + operation.getLabel().toLowerCase(Locale.ROOT) + ".", "You have to finish or abort it before you can perform the requested operation.", false, actionContext);
        return false;
    }

    public static boolean checkRepository(final Repository3 repository3, final String s, final ActionContext actionContext) {
        // The && short-circuits, so the HEAD check and its warning run only after the emptiness
        // check passes, and at most one dialog appears.
        return checkNotEmpty((BranchContext) repository3, s, actionContext) && checkValidHead(repository3, s, actionContext);
    }

    public static boolean checkValidHeads(final Set set, final String s, final ActionContext actionContext) {
        // Stops at the first context without a valid HEAD, showing one warning; an empty set
        // returns true.
        for (final BranchContext branchContext : (Set<BranchContext>) set) {
            if (!checkValidHead(branchContext, s, actionContext)) {
                return false;
            }
        }
        return true;
    }

    public static GitConfig readConfig(final BranchContext branchContext, final ActionContext actionContext) {
        if (branchContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        try {
            // Callers must handle a null result: it means the configuration could not be read and
            // an error dialog with the pull title has already been shown.
            return GitConfig.forRepository(branchContext.getFile(), branchContext.getFileSystem());
        } catch (ProcessException ex) {
            RepositoryTask.log.error(ex.getMessage(), ex);
            Dialogs.showError(PullMessages.pullTitle(), "Could not read repository configuration!", "The configuration for the repository '" + branchContext.getFile().getAbsolutePath().replace(' ', '\u00a0') + "' seems to be corrupt.", false, actionContext);
            return null;
        }
    }

    protected RepositoryOperations2(final LogModel logModel, final AppliedContext context) {
        // Java requires the super call first, so LogModelDelegate receives logModel before the
        // null checks below run.
        super(logModel);
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        }
        this.context = context;
    }
}
