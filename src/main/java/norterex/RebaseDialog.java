/*
 * Dialog for choosing a rebase in one of two directions: moving HEAD onto a chosen commit, or
 * moving a chosen commit's fork onto HEAD. RebaseInitializer sets headCommit and wires listeners,
 * so that row changes rebuild rebasableCommits and selection or fork changes call refresh. refresh
 * runs updateState, which clears the base, target and rebase rows, then works through a chain of
 * checks and stores either a validation error or a new base, target and set of rows.
 * createOperation reads those fields, so it works only after a successful updateState. The two row
 * sets also drive the table through isSelectable and isMovable.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.MessageLabel;
import com.miratra.core.gui.WindowSupport;

final class RebaseDialog extends CommitSelectionDialog implements SelectionRules {
  private final Set rebasableCommits;
  private final boolean rebaseHeadTo;
  final WorkingCopy repository;
  private RevisionId includeBase;
  private boolean includeDescendants;
  private RevisionId targetCommit;
  RevisionId headCommit;
  boolean initialized;
  private Set rebaseCommits;
  private InvalidFileException validationError;
  private MessageLabel messageLabel;
  MergeOptionGroup forkOption;

  public RebaseDialog(boolean rebaseHeadTo, WorkingCopy repository, RepositoryContext context, ActionContext actionContext) {
    super(LocatorCache.create(repository.createQuery()), RebaseDialog.getDirectionLabel(rebaseHeadTo), rebaseHeadTo ? "Select the commit to which the HEAD commits should be rebased." : "Select the commits which should be rebased to HEAD.", DvcsIcons.getRebaseIcon(), context,
        null, actionContext);
    // rebaseCommits starts as the immutable empty set, so isRebaseCommit already answers false
    // before the first refresh.
    this.rebasableCommits = new HashSet();
    this.rebaseCommits = Collections.emptySet();
    this.rebaseHeadTo = rebaseHeadTo;
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.repository = repository;
    this.setTitle(RebaseTexts.getName());
    this.getOkButton().setText(RebaseDialog.getDirectionLabel(rebaseHeadTo));
  }

  @Override
  protected Control createControl(Composite composite) {
    if (composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite content = WindowSupport.createComposite(composite);
    Composite commitPanel = this.createCommitPanel(content);
    // Selection changes go through RebaseSelectionListener, so the table can use this dialog as
    // its SelectionRules.
    this.getCommitModel().addTableListener(new TableListener(new RebaseSelectionListener(this, this.getCommitModel().getModel())));
    // The fork option exists only when rebasing onto HEAD. In HEAD-to mode it stays null, which
    // later makes both the fork flag and includeDescendants true.
    if (!this.rebaseHeadTo) {
      this.forkOption = MergeOptionGroup.create("Rebase", "Entire fork", "Fork starting at the select commit", true, content);
      this.forkOption.setEnabled(true);
    }
    this.messageLabel = new MessageLabel(content);
    this.setViewSource(this.viewSource);
    if (this.forkOption != null) {
      // Fork option changes reach the view source here and, once initialized, ForkChangeListener
      // as well.
      this.forkOption.addListener(this.viewSource);
    }
    if (this.forkOption == null) {
      GridLayoutHelper layout = GridLayoutHelper.create(content);
      layout.addFillRow();
      layout.addGapRow();
      layout.addRow();
      layout.addFillColumn();
      layout.add(commitPanel, 0, 0);
      layout.add(this.messageLabel.getControl(), 2, 0);
      return content;
    }
    else {
      GridLayoutHelper layout = GridLayoutHelper.create(content);
      layout.addColumn();
      layout.addGapColumn();
      layout.addColumn();
      layout.addWideGapColumn();
      layout.addFillRow();
      layout.addGapRow();
      layout.addRow();
      layout.addFillColumn();
      layout.addSpanning(commitPanel, 0, 0, 1, 5);
      layout.add(this.forkOption, 2, 0);
      layout.add(this.messageLabel.getControl(), 2, 4);
      return content;
    }
  }

  @Override
  protected void onShow() {
    // Refreshes before showing, so the message and the validation state match the current
    // selection when the dialog appears.
    this.refresh();
    super.onShow();
  }

  @Override
  protected void validate(Host context) throws InvalidFileException {
    // Rethrows the error stored by the last updateState, so validation matches the state shown in
    // the message label.
    if (this.validationError != null) {
      throw this.validationError;
    }
  }

  @Override
  protected Runnable createInitializer() {
    return new RebaseInitializer(this);
  }

  public boolean isRebasable(CommitRow row) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return this.rebasableCommits.contains(row);
  }

  public boolean isRebaseCommit(CommitRow row) {
    if (row == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return this.rebaseCommits.contains(row);
  }

  public AbstractRepositoryOperation createOperation() {
    // Both checks fail unless the last updateState succeeded, since it clears these fields first
    // and sets them only at its end.
    Preconditions.checkNotNull(this.includeBase);
    Preconditions.checkNotNull(this.targetCommit);
    if (this.rebaseHeadTo) {
      return new RebaseOperation(this.getRepositoryContext(), this.includeBase, this.includeDescendants, this.targetCommit);
    }
    else {
      return new RebaseOperation(this.getRepositoryContext(), this.includeBase, this.includeDescendants, this.targetCommit);
    }
  }

  final CommitTableModel getCommitModel() {
    return this.getHost().getPanel();
  }

  private void setValidation(boolean error, String message) {
    if (error) {
      // Until initialization finishes, errors are recorded with no message text. The label is
      // cleared so that a stale selection count does not stay visible.
      this.validationError = new InvalidFileException(this.initialized ? message : null);
      this.messageLabel.setText(null);
    }
    else {
      this.validationError = null;
      this.messageLabel.setText(message);
    }
    this.revalidate();
  }

  final void refresh() {
    this.updateState();
    this.getCommitModel().redraw();
  }

  private void updateState() {
    // Resetting first means any early return below leaves no stale base, target or rebase rows for
    // createOperation or isMovable.
    this.includeBase = null;
    this.targetCommit = null;
    this.rebaseCommits = Collections.emptySet();
    if (this.headCommit == null) {
      this.setValidation(true, "Invalid HEAD.");
      return;
    }
    List list = this.getCommitModel().getSelectedItems();
    int size = list.size();
    // The checks run in order: HEAD, then rebasable rows, then selection size. The first one that
    // fails decides the message.
    if (this.rebasableCommits.isEmpty()) {
      this.setValidation(true, "Nothing to rebase found in this branch, please select a different one.");
      return;
    }
    if (size != 1) {
      if (this.rebaseHeadTo) {
        this.setValidation(true, "Select exactly one commit where you want the HEAD to be rebased to.");
      }
      else {
        this.setValidation(true, "Select exactly one commit to define which fork to rebase to HEAD.");
      }
      return;
    }
    CommitRow row = (CommitRow) list.get(0);
    RevisionId base;
    RevisionId target;
    // Example: in HEAD-to mode, selecting row C gives base HEAD and target C; in the other mode it
    // gives base C and target HEAD.
    if (this.rebaseHeadTo) {
      base = this.headCommit;
      target = (RevisionId) Preconditions.checkNotNull(row.getCommitId());
    }
    else {
      base = (RevisionId) Preconditions.checkNotNull(row.getCommitId());
      target = this.headCommit;
    }
    // The fork flag is true in HEAD-to mode and otherwise follows the fork option.
    Set set = this.findRebaseCommits(base, target, this.rebaseHeadTo || this.forkOption != null && this.forkOption.isSelected());
    if (set.size() == 0) {
      if (this.rebaseHeadTo) {
        this.setValidation(true, "Can't rebase HEAD to any of its ancestor commits. Please select a different commit.");
      }
      else {
        this.setValidation(true, "Can't rebase a descendant commit of HEAD onto HEAD. Please select a different commit.");
      }
      return;
    }
    // The returned ids are mapped back to table rows; ids that no row in the table list carries
    // are dropped.
    Set selectedRows = this.filterSelectedCommits(set);
    // Commits in the public phase must not be rewritten.
    for (Iterator iterator = selectedRows.iterator(); iterator.hasNext();) {
      CommitRow selectedRow = (CommitRow) iterator.next();
      HgLogEntry logEntry = selectedRow.getLogEntry();
      // Rows without a log entry are not treated as public.
      if (logEntry == null || logEntry.getChangesetPhase() != CommitDetails.PUBLIC) {
        continue;
      }
      this.setValidation(true, "Can't rebase commits which are already pushed (i.e. which have 'public' phase).");
      return;
    }
    // The count shown is of commit ids from the graph, which can exceed the number of rows kept in
    // rebaseCommits.
    this.showSelectionCount(set.size());
    this.includeBase = base;
    // This is true in HEAD-to mode, where forkOption is null.
    this.includeDescendants = this.forkOption == null || this.forkOption.isSelected();
    this.targetCommit = target;
    this.rebaseCommits = selectedRows;
  }

  private void showSelectionCount(int i) {
    // Example: 3 gives "3 commits selected for rebase." and 1 gives the singular text. updateState
    // never passes 0, because an empty set returns earlier.
    this.setValidation(false, i > 1 ? i + " commits selected for rebase." : "One commit selected for rebase.");
  }

  final void updateRebasableCommits() {
    // The set is cleared first, so a null HEAD leaves no row selectable.
    this.rebasableCommits.clear();
    if (this.headCommit == null) {
      return;
    }
    CommitReachability reachability = CommitReachability.create(Collections.singleton(this.headCommit), this.getHost().getRepository(), false);
    List li = this.getCommitModel().getList();
    for (Iterator iterator = li.iterator(); iterator.hasNext();) {
      CommitRow row = (CommitRow) iterator.next();
      // A row is rebasable only when the reachability check from HEAD does not reach its commit
      // id.
      if (reachability.isReachable(this.headCommit, row.getCommitId())) {
        continue;
      }
      this.rebasableCommits.add(row);
    }
  }

  private Set findRebaseCommits(RevisionId base, RevisionId target, boolean includeFork) {
    if (base == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    Set set = new HashSet();
    set.add(base);
    set.add(target);
    AbstractCommitLoader loader = this.getHost().getRepository();
    // base and target form the seed set that bounds the reachability check inside
    // RebaseCandidatesCallback.
    Set commits = (Set) loader.accept(new RebaseCandidatesCallback(this, set, loader, base, target, includeFork));
    if (commits == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return commits;
  }

  private Set filterSelectedCommits(Set set) {
    Set rows = new HashSet();
    List li = this.getCommitModel().getList();
    for (Iterator iterator = li.iterator(); iterator.hasNext();) {
      CommitRow row = (CommitRow) iterator.next();
      // A row matches when its commit id is in the set; the pass is linear in the table size.
      if (!set.contains(row.getCommitId())) {
        continue;
      }
      rows.add(row);
    }
    if (rows == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return rows;
  }

  // Returns the given nodes together with all nodes reachable through their parents.
  static Set collectReachable(Set set, NodeRelations relations) {
    if (set == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (relations == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // result doubles as the visited set, and list is the work queue seeded with the inputs.
    Set result = new HashSet(set);
    List list = new ArrayList(set);
    while (!list.isEmpty()) {
      // Taking from the front makes this a breadth-first walk over parents.
      List parentNodes = relations.getParents((CommitNode) list.remove(0));
      for (Iterator iterator = parentNodes.iterator(); iterator.hasNext();) {
        CommitNode node = (CommitNode) iterator.next();
        // add returns false for a node already seen, so each node is queued once and shared
        // ancestors cannot cause a loop.
        if (!result.add(node)) {
          continue;
        }
        list.add(node);
      }
    }
    return result;
  }

  private static String getDirectionLabel(boolean rebaseHeadTo) {
    return rebaseHeadTo ? "Rebase HEAD to" : "Rebase to HEAD";
  }

  @Override
  public boolean isMovable(ListenerMarker marker) {
    // Rows in the current rebase set are movable, and only rebasable rows are selectable. Both
    // methods cast the marker, so markers must be CommitRow values.
    return this.isRebaseCommit((CommitRow) marker);
  }

  @Override
  public boolean isSelectable(ListenerMarker marker) {
    return this.isRebasable((CommitRow) marker);
  }
}
