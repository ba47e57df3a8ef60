/*
 * Decides whether the current file selection of a LogModel can be compared, and carries out the
 * comparison. isEnabled holds when any selected entry is comparable or when exactly two items are
 * selected. perform then does one of three things: it shows the changes of the comparable entries,
 * compares two selected files with each other, or, when both of two selected entries are
 * comparable, asks which of the two to do. Comparisons are registered with the context's operation
 * filter, while changes go through ChangesHandler after a confirmation.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Action for diffing of selected changes or files.
 * <p>
 * Two selected files are compared with each other or with their repository content,
 * otherwise the changes of the selected files are shown.
 */
public final class CompareSelectionAction extends RepositoryOperations2 {

  private final ChangesHandler changesHandler;
  private final HasOpenSettings dialogFactory;
  /**
   * Not null-checked, unlike the two fields above; passed unchanged into each comparison.
   */
  private final CompareViewProvider viewState;

  public CompareSelectionAction(final LogModel pModel, final ChangesHandler pChangesHandler,
                                final HasOpenSettings pDialogFactory,
                                final AppliedContext pContext, final CompareViewProvider pViewState) {
    super(pModel, pContext);

    if (pChangesHandler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (pDialogFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    changesHandler = pChangesHandler;
    dialogFactory = pDialogFactory;
    viewState = pViewState;
    pModel.addListener(this);
  }

  /**
   * The model must be a LogModel; any other Ancestor fails the cast with ClassCastException, and
   * handle casts the same way.
   */
  @Override
  protected boolean include(Ancestor model) {
    return isEnabled((LogModel) model);
  }

  protected boolean isEnabled(final LogModel pModel) {
    if (pModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final ChangeCollection files = pModel.getFileSelection();
    if (files.isEmpty()) {
      return false;
    }

    // One comparable entry is enough, e.g. a single modified tracked file among ten unchanged
    // ones.
    for (final RepoEntry file : (Collection<RepoEntry>) files.getRefs()) {
      if (isComparable(file)) {
        return true;
      }
    }

    // With no comparable entry, exactly two selected items still allow a direct file-to-file
    // comparison.
    return files.getItems().size() == 2;
  }

  @Override
  protected void handle(Object model) {
    perform((LogModel) model);
  }

  protected void perform(final LogModel pModel) {
    if (pModel == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Collection<RepoEntry> collection = pModel.getFileSelection().getRefs();
    final List<RepoEntry> comparableFiles = filterComparable(collection);

    // Three selected with two comparable shows the changes of those two; one selected that is not
    // comparable does nothing.
    if (collection.size() != 2) {
      if (comparableFiles.size() > 0) {
        showChanges(comparableFiles);
      }
      return;
    }

    // Two selected with zero or one comparable are compared with each other without asking.
    if (comparableFiles.size() != 2) {
      compareFiles(collection);
      return;
    }

    // Yes compares the two files with each other; No shows the changes of both.
    ConfirmDialog.show("Compare", "Should the selected two files be compared with each other?",
      "The files can be compared to their repository content or to each other.",
      "Compare with Each Other", "Compare with Repository", true,
      false, context.getParentWindow().getDialogOwner()).open(new AnswerCallback() {
      @Override
      protected void onYes() {
        compareFiles(collection);
      }

      @Override
      protected void onNo() {
        showChanges(comparableFiles);
      }
    });
  }

  /**
   * Needs at least two files: only the first two in iteration order are used, and fewer make
   * next() throw NoSuchElementException. Each side carries a flag for a MISSING or DELETED
   * worktree state.
   */
  private void compareFiles(final Collection<RepoEntry> pFiles) {
    final Iterator<RepoEntry> it = pFiles.iterator();
    final RepoEntry file1 = it.next();
    final RepoEntry file2 = it.next();

    final TargetCollector file1Target = file1.getStatus();
    final TargetCollector file2Target = file2.getStatus();

    final boolean file1IsMissing = isMissingOrDeleted(file1);
    final boolean file2IsMissing = isMissingOrDeleted(file2);

    final CommandSetMarker openOperations = context.getOperationFilter();
    openOperations.register(new WorkingTreeVsWorkingTreeCompare(file1Target, file1IsMissing, file2Target, file2IsMissing, viewState));
  }

  private boolean isMissingOrDeleted(final RepoEntry file) {
    final StatusCode indexStatus = file.getWorktreeState();
    return indexStatus == StatusCode.MISSING || indexStatus == StatusCode.DELETED;
  }

  private void showChanges(final List<RepoEntry> pFiles) {
    // ChangesHandler is reached only through the Runnable handed to confirmAndOpen along with the
    // file count.
    dialogFactory.getOpenSettings().confirmAndOpen(pFiles.size(), "Show Changes", "show changes for", "Show Changes",
      new Runnable() {
        @Override
        public void run() {
          changesHandler.showChanges(pFiles);
        }
      }, context.getParentWindow().getDialogOwner());
  }

  private List<RepoEntry> filterComparable(final Collection<RepoEntry> pFiles) {
    final List<RepoEntry> comparable = new ArrayList<RepoEntry>(pFiles.size());
    for (final RepoEntry file : pFiles) {
      if (isComparable(file)) {
        comparable.add(file);
      }
    }

    return comparable;
  }

  /**
   * An entry is comparable when it is tracked and either has a MODIFIED worktree kind or a
   * worktree state accepted by isModifiedOrAsHead. It is also comparable when its index info is
   * added or modified and either its worktree state is known or its worktree kind is UNCHANGED. An
   * untracked MODIFIED file whose index info is neither added nor modified fails both rules.
   */
  private boolean isComparable(final RepoEntry pStatus) {
    final StatusCode indexStatus = pStatus.getWorktreeState();
    final GitFileStatusType status = pStatus.getIndexInfo();
    final WorkTreeStatus filestatus = pStatus.getWorktreeKind();

    if ((filestatus == WorkTreeStatus.MODIFIED ||
      StatusCode.isModifiedOrAsHead(indexStatus)) &&
      pStatus.isTracked()) {
      return true;
    }

    if ((status == GitFileStatusType.added ||
      status == GitFileStatusType.modified) &&
      (StatusCode.isKnown(indexStatus) || filestatus == WorkTreeStatus.UNCHANGED)) {
      return true;
    }

    return false;
  }
}
