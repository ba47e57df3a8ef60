/*
 * Outgoing-commits panel: it defines the table columns, loads the commits of every valid
 * repository in the current log model, colours rows and lets the user drag commits to reorder or
 * squash them. Loading reads each repository's tracking result, flags which commits are active and
 * which lead the list unbroken by merges or hidden commits, then merges all repositories into one
 * sorted list. A move can pass up to two confirmations, a squash prompt and a prompt about pushed
 * commits, before a MoveCommitRunnable runs the reorder in the session context. setCommitSource
 * must come before loading, because loadCommits, getKnownIds and getSorting read that model.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.TableEventHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMoveList extends AbstractOutgoingPanel implements DateStyle {
  private final TrackingStateCache trackingStateCache;
  final CommandSetMarker sessionContext;
  private final ChangeNotifier changeNotifier;
  private final LocalChangesState localChangesState;
  final StashOptionsOwner owner;
  final ActionContext actionContext;
  /**
   * Null until setCommitSource is called; loadCommits, getKnownIds and getSorting dereference it.
   */
  private LogModel commitSource;

  public CommitMoveList(@NotNull TrackingStateCache trackingStateCache, @NotNull Line2 line2, @NotNull CommandSetMarker sessionContext, @NotNull ChangeNotifier changeNotifier, @NotNull LocalChangesState localChangesState, @NotNull StashOptionsOwner owner, @NotNull ActionContext actionContext) {
    super(trackingStateCache, line2);

    this.trackingStateCache = trackingStateCache;
    this.sessionContext = sessionContext;
    this.changeNotifier = changeNotifier;
    this.localChangesState = localChangesState;
    this.owner = owner;
    this.actionContext = actionContext;

    // The panel registers itself on the same cache it passed to the superclass.
    trackingStateCache.addListener(this);
  }

  /**
   * Puts the dragged commit and, if given, the second commit into the set checked for pushed
   * entries, and wraps the actual reorder in a MoveCommitRunnable. Only a squash, meaning
   * moveLikeUpstream with a second commit, first shows the squash dialog. Every other move goes
   * straight to the pushed-commit check.
   */
  protected void moveCommit(@NotNull RepositoryFileMapper fileMapper, @NotNull RevisionId targetId, @NotNull RevisionId prefixId, boolean b, @NotNull OutgoingCommitEntry commitId, OutgoingCommitEntry commit2, boolean moveLikeUpstream, @NotNull ReviewTextSource targetEntry) {
    Set<OutgoingCommitEntry> commitConfirmationSet = new HashSet<>();
    commitConfirmationSet.add(commitId);
    if (commit2 != null) {
      commitConfirmationSet.add(commit2);
    }

    Runnable applyChange = new MoveCommitRunnable(this, fileMapper, targetId, prefixId, b, moveLikeUpstream, targetEntry);

    if (moveLikeUpstream && commit2 != null) {
      ConfirmDialog squashCommitDialog = new ConfirmDialog("Outgoing",
          "Do you want to squash the commits?",
          "The dragged commit " + ShaShortener.shorten(commitId.getId()) + " will be cherry-picked and amend-committed to the commit " + ShaShortener.shorten(commit2.getId()) + ".",
          "Move and Squash Commit", false, null, actionContext);
      // The dialog gets a PushedCommitsCheckTask as its action, so the pushed-commit check comes
      // after the squash prompt.
      squashCommitDialog.show(new PushedCommitsCheckTask(this, commitConfirmationSet, applyChange));
    } else {
      confirmModifyPushed(commitConfirmationSet, applyChange);
    }
  }

  @Override
  protected Pair<List<ColumnProvider<OutgoingCommitEntry>>, Set<Object>> createTableData(@NotNull Line2 line, @NotNull CommitSelectionTracker tableData) {
    List<ColumnProvider<OutgoingCommitEntry>> columns = new ArrayList<>();

    Set<Object> columnNames = new HashSet<>();
    
    columns.add(new DateCellRenderer(line, this));
    columns.add(new CommitDetailsLoader(tableData));
    columns.add(new PathColumn(this, "Path", tableData));
    addColumn(columns, columnNames, new IdColumn(this, "ID", tableData));
    addColumn(columns, columnNames, new PrimaryLabelColumn(this, CommitColumnNames.author(), tableData));
    addColumn(columns, columnNames, new SecondaryLabelColumn(this, CommitColumnNames.authorEmail(), tableData));
    return new Pair<>(columns, columnNames);
  }

  @Override
  protected void selectCommit(RepositoryFileMapper fileMapper, RevisionId commitId) {
    // Must be called off the SWT thread. It bumps the cache version, schedules a reload for the
    // commit on the SWT thread and then notifies a change for the mapper's file.
    SwtThreads.checkNotSwtThread();
    trackingStateCache.incrementVersion();

    SwtThreads.runInSwtThread(new ReloadTask3(this, commitId));
    ChangeUtils.notifyChange(fileMapper.getFile(), changeNotifier);
  }

  private void addColumn(List<ColumnProvider<OutgoingCommitEntry>> columns, Set<Object> columnNames, ColumnProvider<OutgoingCommitEntry> cmt) {
    columns.add(cmt);
    columnNames.add(cmt);
  }

  @Override
  @Nullable
  protected List<OutgoingCommitEntry> loadCommits(RevisionId commit, FilePath repoPath) {

    ItemCollection repositories = new ItemCollection();
    Set<Repository3> relevantRepositories = commitSource.getBranchSet();
    if (relevantRepositories.isEmpty()) { // no repositories
      return null;
    }
    for (Repository3 repo : (Set<Repository3>) ItemCollection.collectCommonItems(relevantRepositories)) {
      // Repositories of any other validity contribute no entries.
      if (repo.getValidity() == RepositoryValidity.VALID) { // only repos
        repositories.add(repo);
      }
    }

    // Admin directories key the repositories. The owner of each one gets a display name, which is
    // used only when the log model holds more than one repository.
    Set<File> adminDirs = repositories.getNames();
    Set<RepositoryRefresher> refreshedRepositories = new HashSet<>();
    Map<File, Repository3> adminDirToRepository = new HashMap<>();
    for (File adminDir : adminDirs) {
      Repository3 repo = (Repository3) Preconditions.checkNotNull(repositories.findByFile(adminDir));
      adminDirToRepository.put(adminDir, repo);
      RepositoryRefresher refreshed = repo.getOwner();
      Preconditions.checkNotNull(refreshed);
      refreshedRepositories.add(refreshed);
    }
    Map<RepositoryRefresher, String> displayNames = new HashMap<>();
    DisplayNameAssigner.assignDisplayNames(refreshedRepositories, displayNames, new HashMap<>());

    List<OutgoingCommitEntry> allEntries = new ArrayList<>();
    for (File adminDir : adminDirs) {
      Repository3 repo = adminDirToRepository.get(adminDir);
      Preconditions.checkNotNull(repo);
      BranchTracking tracking = trackingStateCache.getState(repo);
      // A repository without a tracking state or without a tracking result is skipped without an
      // entry.
      if (tracking == null) {
        continue;
      }
      BranchTrackingResult result = tracking.getTrackingResult();
      if (result == null) {
        continue;
      }
      // The commit prefix is always visible. With local changes present, every commit of
      // getAllCommits becomes visible too.
      Set<CommitSummary> visibleCommits = new HashSet<>(result.getCommitPrefix());

      List<CommitSummary> allCommits;
      if (result.getAllCommits() != null) {
        allCommits = new ArrayList<>(result.getAllCommits());
        if (localChangesState.hasLocalChanges()) {
          visibleCommits.addAll(result.getAllCommits());
        }
      } else {
        // Without a full commit list, only the prefix is listed.
        allCommits = new ArrayList<>(result.getCommitPrefix());
      }

      Set<CommitSummary> active = new HashSet<>(result.getCommitPrefix());
      Set<CommitSummary> nonSquashable = new HashSet<>();
      // Walks from the front and stops at the first merge (two or more parents) or at the first
      // commit that is not visible; the commits before the stop form the set used for the entry's
      // second flag. Example: for visible [c1, c2 (merge), c3] only c1 is added.
      for (CommitSummary c : allCommits) {
        if (c.getParents().size() >= 2 || !visibleCommits.contains(c)) {
          break;
        }

        nonSquashable.add(c);
      }

      // Reversed before entries are built, so each sort key is created from the previous one in
      // this reversed order.
      Collections.reverse(allCommits);
      TimestampSortKey key = null;
      for (CommitSummary c : allCommits) {
        String refName;
        FilePath branch = repo.resolveRef(FilePath.ROOT);
        // Counts all repositories in the log model, not only the valid ones. With several, the
        // name is "[" + owner display name + "] " + branch. With exactly one, the branch is shown
        // relative to repoPath, or in full when relativeTo returns null.
        if (relevantRepositories.size() != 1) {
          refName = "[" + displayNames.get(repo.getOwner()) + "] " + PathUtils.toDisplayString(branch);
        } else {
          FilePath relativePath = branch.relativeTo(repoPath);
          refName = relativePath == null ? PathUtils.toDisplayString(branch) : PathUtils.toDisplayString(relativePath);
        }

        Date committerDate = c.getCommitterDate();
        // A missing committer date counts as 0. The previous key is passed in, so the keys of one
        // repository form a chain.
        key = TimestampSortKey.create(committerDate != null ? committerDate.getTime() : 0, key);

        boolean a = active.contains(c);
        boolean b = nonSquashable.contains(c);
        OutgoingCommitEntry entry = new OutgoingCommitEntry(refName, c, repo, key, a, b);
        allEntries.add(entry);
      }
    }

    // Sorted with CommitEntryComparator and then reversed, which gives descending comparator order
    // across all repositories.
    Collections.sort(allEntries, CommitEntryComparator.INSTANCE);
    Collections.reverse(allEntries);

    return allEntries;
  }

  public RgbColor colorOf(OutgoingCommitEntry entry) {
    // Non-merge entries are gray and inactive merges dark gray; active merges return null.
    if (!entry.isMerge()) {
      return RgbColor.GRAY;
    }
    if (!entry.isActive()) {
      return RgbColor.DARK_GRAY;
    }
    return null;
  }

  @Override
  @NotNull
  public ActionContext getOwner() {
    return actionContext;
  }

  @Override
  public boolean canReorder() {
    return true;
  }

  @Override
  @NotNull
  protected Set<Repository3> getKnownIds() {
    // Builds a new set holding the log model's repositories.
    Set<Repository3> ids = new HashSet<>();
    for (Repository3 r : (Set<Repository3>) commitSource.getBranchSet()) {
      ids.add(r);
    }
    return ids;
  }

  @Override
  @NotNull
  protected FilePath getSorting() {
    TrackedItem item = commitSource.getCurrentBranch();
    // Uses the current branch's id, or ROOT when no branch is current.
    return item != null ? item.getId() : FilePath.ROOT;
  }

  public void setCommitSource(@NotNull LogModel commitSource) {
    // The superclass observable and the local field both refer to the same model.
    super.setObservable(commitSource);
    this.commitSource = commitSource;
  }

  public CommitSelection2 createSnapshot() {
    // Takes a copy of the visible commits together with the current outgoing commit list.
    return new CommitSelection2(new HashSet<>(getVisibleCommits()), getOutgoingCommits());
  }

  public void confirmModifyPushed(@NotNull Collection<OutgoingCommitEntry> commitEntries, @NotNull Runnable task) {
    // Scans the outgoing commits in order. A commit counts as pushed when it is not active and
    // shares its CommitSummary, compared by identity, with a candidate. Each outgoing entry is
    // then removed from the candidates by equality, and the scan stops once none remain. Example:
    // candidates {A}, outgoing [X, A] with A inactive: X matches nothing, A sets the flag, the set
    // empties and the loop ends.
    Set<OutgoingCommitEntry> modifiedCandidates = new HashSet<>(commitEntries);

    boolean hasModifiedVersions = false;
    for (OutgoingCommitEntry commit : (List<OutgoingCommitEntry>) getOutgoingCommits()) {
      for (OutgoingCommitEntry candidate : modifiedCandidates) {
        CommitSummary candidateInfo = candidate.getInfo();
        if (candidateInfo == commit.getInfo()) {
          hasModifiedVersions |= !commit.isActive();
        }
      }
      modifiedCandidates.remove(commit);
      if (modifiedCandidates.isEmpty()) {
        break;
      }
    }

    if (!hasModifiedVersions) {
      // With nothing pushed involved, the task runs at once with no dialog.
      task.run();
    } else {
      ConfirmDialog dialog = new ConfirmDialog("Outgoing",
          "Do you want to modify commits which are already pushed?",
          "Commits which are already pushed are known to other users and may have been used by them to build theirs commits upon." +
              " When modifying such commits, these users may run into unexpected conflicts later.",
          "Modify Pushed Commits", true, null, actionContext);
      // The task is wrapped in a RunnableTask and handed to the dialog.
      dialog.show(new RunnableTask(this, task));
    }
  }

  @Override
  protected void applyChanges(RepositoryFileMapper repository, RevisionId targetId, RevisionId prefixId, boolean b, OutgoingCommit commitId, OutgoingCommit b2, boolean targetEntry, ReviewTextSource s) {
    // Casts both commits to OutgoingCommitEntry; any other type fails with ClassCastException.
    moveCommit(repository, targetId, prefixId, b, (OutgoingCommitEntry) commitId, (OutgoingCommitEntry) b2, targetEntry, s);
  }

  @Override
  public RgbColor createView(OutgoingCommit commitInfo) {
    // Any value other than an OutgoingCommitEntry fails here with ClassCastException.
    return colorOf((OutgoingCommitEntry) commitInfo);
  }
}
