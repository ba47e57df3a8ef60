/*
 * Menu action that opens the selected log entries, which are either a single change from the
 * directory selection or the files chosen in the file list. Enablement is tied to the LogModel
 * selection: matchFiltered forwards to isApplicable, include forwards to canRun, and handle
 * forwards to applyTo. schedule asks the open settings to confirm the item count and passes them a
 * RebaseOpenRunnable. That runnable registers a RebaseOpenCallback, which opens each item.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RebaseCommitsAction extends RepositoryOperations2 {
  private final FileOpener target;
  private final HasOpenSettings dialog;

  /**
   * SmartRebaseAction also uses this method. The confirm call receives the number of commits and
   * the runnable that does the actual opening.
   */
  public static void schedule(final List commits, final FileOpener target, final HasOpenSettings dialog, AppliedContext context) {
    final FileOpenSettings os = dialog.getOpenSettings();
    os.confirmAndOpen(commits.size(), FileLimitTexts.getOpenLabel(), FileLimitTexts.getOpenLabel(), new RebaseOpenRunnable(context, commits, target), context.getActionContext());
  }

  public RebaseCommitsAction(LogModel selection, FileOpener target, HasOpenSettings dialog, AppliedContext context) {
    super(selection, context);

    if(target == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    if(dialog == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    this.target = target;
    this.dialog = dialog;

    selection.addListener(this);
  }

  @Override
  protected boolean matchFiltered(Object model) {
    return isApplicable((LogModel) model);
  }

  protected boolean isApplicable(LogModel selection) {
    if(selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    // Files selected in the file list apply regardless of the directory selection.
    if(!selection.getFileSelection().isEmpty())
      return true;

    final ChangeSelection2 cs = selection.getDirectorySelection();

    final TrackedItem change = cs.getSingleChange();

    // This is stricter than canRun: the single change must also be modified, and the directory
    // selection must hold no MISSING entries.
    return change != null && change.isModified() && cs.hasNoStatesIn(Collections.singleton(FileStatus3.MISSING));
  }

  @Override
  protected boolean include(Ancestor model) {
    return canRun((LogModel) model);
  }

  protected boolean canRun(LogModel selection) {
    if(selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    if(!selection.getFileSelection().isEmpty())
      return true;

    final ChangeSelection2 cs = selection.getDirectorySelection();

    final TrackedItem change = cs.getSingleChange();

    return change != null;
  }

  @Override
  protected void handle(Object model) {
    applyTo((LogModel) model);
  }

  protected void applyTo(LogModel selection) {
    if(selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    final TrackedItem change = selection.getDirectorySelection().getSingleChange();

    final List commits;

    // A single directory change wins over the file selection, even when files are also selected.
    // Only when there is no such change are the file items copied into a new list.
    if(change != null) {
      commits = Collections.singletonList(change.getStatus());
    } else {
      commits = new ArrayList(selection.getFileSelection().getItems());
    }

    schedule(commits, target, dialog, context);
  }



}
