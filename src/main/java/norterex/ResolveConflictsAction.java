/*
 * Entry point for resolving conflicted files selected in the log's file view. isApplicable enables
 * it either for one conflicted file or for a selection that contains a conflicted state and is not
 * all flagged. resolveConflicts narrows the offered choices using each file's conflict kind and
 * requires the files to share one repository root. It then registers a ResolveConflictsFactory,
 * which opens the choice dialog. A single submodule entry skips this path and gets the submodule
 * dialog instead.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ResolveConflictsAction extends RepositoryOperations2 {
    /**
     * Status set used to find conflicted files in a multi-file selection; it is filled in the
     * static block.
     */
    private static final Set CONFLICT_STATES;
    private final CompareViewFactory factory;

    public static void resolveConflicts(Collection fileSet, AppliedContext ctx, CompareViewFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        ActionContext actionContext = ctx.getActionContext();
        // One label object is shared by every command registered from this call.
        PrefixFilter resolveLabel = new PrefixFilter("Resolve");
        RepoEntry singleEntry = null;
        // singleEntry is set only for a one-file selection and later unlocks the conflict-solver
        // choice.
        if (fileSet.size() == 1) {
            RepoEntry entry = (RepoEntry) fileSet.iterator().next();
            singleEntry = entry;
            // a single submodule conflict (an entry with a module's work-tree state) gets its own dialog
            if (entry.getWorktreeKind() != null) {
                ResolveSubmoduleDialog dialog = new ResolveSubmoduleDialog(actionContext);
                dialog.open(new ResolveTheirsTask(ctx, entry, dialog, resolveLabel));
                return;
            }
        }
        // Both sets start full, and each file can only remove entries, so the result is what all
        // the files have in common.
        Set choices = new HashSet(Arrays.asList(new ResolveChoice[]{ResolveChoice.ASIS, ResolveChoice.OURS, ResolveChoice.THEIRS}));
        Set stageableChoices = new HashSet(Arrays.asList(new ResolveChoice[]{ResolveChoice.OURS, ResolveChoice.THEIRS}));
        Set roots = new HashSet();
        Iterator it = fileSet.iterator();
        while (it.hasNext()) {
            RepoEntry entry = (RepoEntry) it.next();
            // Collects each file's repository root; exactly one distinct root is required further
            // down.
            roots.add(entry.getStatus().getRoot().getFile());
            ConflictStatus conflictStatus = entry.getIndexState();
            // For example, one DELETED_BY_US file plus one BOTH_DELETED file give choices {OURS,
            // THEIRS} and stageable {}. Either side can then be picked, but staging cannot be
            // switched off.
            if (conflictStatus == ConflictStatus.ADDED_BY_THEM) {
                choices.remove(ResolveChoice.OURS);
            } else if (conflictStatus == ConflictStatus.ADDED_BY_US) {
                choices.remove(ResolveChoice.THEIRS);
            } else if (conflictStatus == ConflictStatus.DELETED_BY_US) {
                stageableChoices.remove(ResolveChoice.OURS);
            } else if (conflictStatus == ConflictStatus.DELETED_BY_THEM) {
                stageableChoices.remove(ResolveChoice.THEIRS);
            } else if (conflictStatus == ConflictStatus.BOTH_DELETED) {
                choices.remove(ResolveChoice.ASIS);
                stageableChoices.remove(ResolveChoice.OURS);
                stageableChoices.remove(ResolveChoice.THEIRS);
            }
        }
        if (singleEntry != null) {
            // A single file loses at most one basic choice, so with this addition its choice set
            // is never empty.
            choices.add(ResolveChoice.CONFLICT_SOLVER);
        }
        // Only a multi-file mix can empty the set, for example ADDED_BY_THEM with ADDED_BY_US and
        // BOTH_DELETED.
        if (choices.isEmpty()) {
            Dialogs.showError(ConflictTexts.getName(), "There are no common resolutions possible for the selected files.", "Please resolve the files either one-by-one or by only selecting files of the same conflict-type.", false, actionContext);
        } else if (roots.size() != 1) {
            Dialogs.showError(ConflictTexts.getName(), "Can't resolve files from different repositories at once.", "Please resolve files from one repository after another.", false, actionContext);
        } else {
            FileRoot root = new FileRoot((File) roots.iterator().next());
            ctx.getOperationFilter().register(new ResolveConflictsFactory(root, fileSet, choices, stageableChoices, ctx, factory, resolveLabel));
        }
    }

    public ResolveConflictsAction(LogModel logModel, AppliedContext ctx, CompareViewFactory viewFactory) {
        super(logModel, ctx);
        this.factory = viewFactory;
        logModel.addListener(this);
    }

    protected boolean isApplicable(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ChangeCollection fileSelection = model.getFileSelection();
        RepoEntry singleChange = fileSelection.getSingleChange();
        // A single change whose index state is conflicted enables the action directly; anything
        // else falls back to checking the whole selection.
        if (singleChange == null || singleChange.getIndexInfo() == null || singleChange.getIndexInfo() != GitFileStatusType.conflicted) {
            return !fileSelection.isAllFlagged() && fileSelection.hasAnyState(ResolveConflictsAction.CONFLICT_STATES);
        }
        return true;
    }

    protected void resolve(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        resolveConflicts(model.getFileSelection().getRefs(), this.context, this.factory);
    }

    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((LogModel) model);
    }

    @Override
    protected void handle(Object model) {
        resolve((LogModel) model);
    }

    static {
        // Only the conflicted status counts for multi-file selections.
        CONFLICT_STATES = GitFileStatusType.setOf(new GitFileStatusType[]{GitFileStatusType.conflicted});
    }
}
