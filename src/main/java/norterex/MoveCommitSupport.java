/*
 * Outgoing-commit panel built on a ReferencesCache and on the presenter given to setSelection.
 * loadCommits gathers the records of valid working copies among the selected items, labels each
 * with its module path and sorts them. A move goes through requireExtensions for MQ and rebase,
 * then MoveRunnable registers a SquashCommitOperation. selectCommit saves the cache off the SWT
 * thread and then refreshes on it. setSelection must come before loadCommits, getKnownIds and
 * getSorting, since they all read the selection.
 */
package norterex;

import com.miratra.core.gui.RgbColor;
import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends AbstractOutgoingPanel, public, final
 */
public final class MoveCommitSupport extends AbstractOutgoingPanel {

  /**
   * Repository
   */
  private final ReferencesCache model;

  /**
   * ExtensionsRequest
   */
  final ExtensionsRequest request;

  /**
   * ChangesPresenter
   */
  private ChangesPresenter selection;

  public MoveCommitSupport(/*NotNull*/ReferencesCache cache, /*NotNull*/Line2 context, /*NotNull*/ExtensionsRequest request) {
    super(cache, context);
    if (cache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.model = cache;
    this.request = request;

    cache.addListener(this);
  }

  protected void moveCommit(/*NotNull*/RepositoryFileMapper repository, /*NotNull*/RevisionId rootId, /*NotNull*/RevisionId oldestId, boolean before, /*NotNull*/CommitEntry commitEntry, CommitEntry newestEntry, boolean rewriteSyncRefs, /*NotNull*/ReviewTextSource afterAction) {
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (rootId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (oldestId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (commitEntry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (afterAction == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }
    // Only rewriteSyncRefs == false is accepted; true fails checkArgument.
    Preconditions.checkArgument(!rewriteSyncRefs);
    // The mapper is cast to HgRepository, so other repository types throw ClassCastException.
    HgRepository hgRepository = (HgRepository) repository;
    Set<ExtensionEntry> set = new HashSet<ExtensionEntry>(Arrays.asList(ExtensionEntry.MQ, ExtensionEntry.REBASE));
    // Nothing moves yet; MoveRunnable starts the squash once requireExtensions runs it, with
    // before and afterAction carried along.
    ExtensionAwareAction.requireExtensions(hgRepository, set, "Move Commit", this.request, new MoveRunnable(this, hgRepository, rootId, oldestId, before, afterAction));
  }

  @Override
  protected Pair createTableData(/*NotNull*/Line2 fileStore, /*NotNull*/CommitSelectionTracker renderer) {
    if (fileStore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (renderer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The columns appear in this order: date, commit date, message, id; the pair's second part is
    // always an empty set.
    List entries = new ArrayList<>();
    entries.add(new DateColumn(fileStore, renderer));
    entries.add(new CommitDateColumn(renderer));
    entries.add(new CommitMessageColumn(renderer));
    entries.add(new CommitIdColumn(renderer));
    return new Pair(entries, Collections.emptySet());
  }

  @Override
  protected void selectCommit(RepositoryFileMapper repository,
                              RevisionId id) {
    // Must run off the SWT thread because the cache loads the commits on this thread (saveNow) and may block; the refresh is then handed back to the
    // SWT thread.
    SwtThreads.checkNotSwtThread();

    // The save happens first, so the refresh posted next sees the saved cache state.
    this.model.saveNow();
    SwtThreads.runInSwtThread(new RefreshRunnable(this, id));
  }

  @Override
  protected List<CommitEntry> loadCommits(RevisionId repoTitle, FilePath moduleDirectory) {
    ItemCollection items = new ItemCollection();
    // The selected set is used twice: to gather candidates and, further down, to choose how module
    // names are written.
    Set selectedItems = this.selection.getSelectedItems();
    Set candidates = ItemCollection.collectCommonItems(selectedItems);
    Iterator iterator;
    WorkingCopy item;
    for (iterator = candidates.iterator(); iterator.hasNext(); ) {
      item = (WorkingCopy) iterator.next();
      // Working copies whose filter mode is not VALID are skipped and contribute no commits.
      if (item.getFilterMode() != RepositoryStatus.VALID) {
        continue;
      }
      items.add(item);
    }
    Set<File> names = items.getNames();
    Set<LocalRefreshTask> contexts = new HashSet<LocalRefreshTask>();
    Map<File, WorkingCopy> files = new HashMap<File, WorkingCopy>();

    File file;
    for (iterator = names.iterator(); iterator.hasNext(); ) {
      file = (File) iterator.next();
      // Each name in the collection must map back to a working copy; the map keeps that pairing
      // for the second pass.
      WorkingCopy workingCopy = (WorkingCopy) Preconditions.checkNotNull(items.findByFile(file));
      files.put(file, workingCopy);

      LocalRefreshTask treeEntry = workingCopy.getContext();
      // Each working copy must have a context; the set keeps each context once for display-name
      // assignment.
      Preconditions.checkNotNull(treeEntry);
      contexts.add(treeEntry);
    }

    Map nameMap = new HashMap<>();
    // Fills nameMap with a display name per context; these names become the bracketed prefix when
    // several items are selected.
    DisplayNameAssigner.assignDisplayNames(contexts, nameMap, new HashMap<>());

    List<CommitEntry> commits = new ArrayList<CommitEntry>();
    for (iterator = names.iterator(); iterator.hasNext(); ) {
      file = (File) iterator.next();
      WorkingCopy workingCopy = files.get(file);
      Preconditions.checkNotNull(workingCopy);
      List<CommitRecord> commitRecords = this.model.getEntries(workingCopy);
      // A working copy without records in the model is skipped.
      if (commitRecords == null) continue;

      // Reset for each working copy, then kept set once a record has a merge parent. Example:
      // records r1 without a merge parent, r2 with one and r3 get true, false and false as the
      // last constructor argument.
      boolean mergeParentFound = false;
      for (Iterator recordIterator = commitRecords.iterator(); recordIterator.hasNext(); ) {
        CommitRecord commitRecord = (CommitRecord) recordIterator.next();
        mergeParentFound |= commitRecord.getMergeParent() != null;

        FilePath repoPath = workingCopy.resolveRef(FilePath.ROOT);
        String moduleName;
        // With several items selected the label is "[" plus the context's display name plus "] "
        // and the display path; with one item the path is made relative to the module directory.
        if (selectedItems.size() != 1) {
          moduleName = "[" + (String) nameMap.get(workingCopy.getContext()) + "] " + PathUtils.getDisplayPath(repoPath);
        } else {
          // display paths relative to selected module
          FilePath relativePath = repoPath.relativeTo(moduleDirectory);
          // A repo path that relativeTo cannot express against the module directory is shown in
          // full.
          if (relativePath == null) {
            moduleName = PathUtils.getDisplayPath(repoPath);
          } else {
            moduleName = PathUtils.getDisplayPath(relativePath);
          }
        }
        commits.add(new CommitEntry(moduleName, commitRecord, workingCopy, !mergeParentFound));
      }
    }

    // Sorting and then reversing leaves the list in the opposite of CommitComparator's order.
    Collections.sort(commits, CommitComparator.INSTANCE);
    Collections.reverse(commits);

    return commits;
  }

  public RgbColor getTooltip(CommitEntry commitEntry) {
    return null;
  }

  @Override
  public ActionContext getOwner() {
    // The context comes from the extensions request; a null one throws IllegalStateException.
    ActionContext actionContext = this.request.getActionContext();
    if (actionContext == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return actionContext;
  }

  @Override
  protected Set getKnownIds() {
    Set knownIds = new HashSet<>();
    // Collects the repository of each selected working copy; the set keeps repeats once.
    for (Iterator iterator = this.selection.getSelectedItems().iterator(); iterator.hasNext(); ) {
      WorkingCopy workingCopy = (WorkingCopy) iterator.next();
      knownIds.add(workingCopy.getRepository());
    }
    if (knownIds == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return knownIds;
  }

  @Override
  protected FilePath getSorting() {
    DirectoryChange selection = this.selection.getSelection();
    // Falls back to FilePath.ROOT when the presenter has no selection.
    FilePath repoPath = selection != null ? selection.getPath() : FilePath.ROOT;
    if (repoPath == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return repoPath;
  }

  public void setSelection(/*NotNull*/ChangesPresenter changesPresenter) {
    if (changesPresenter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The base class is pointed at the presenter before the local field is set.
    super.setObservable(changesPresenter);
    this.selection = changesPresenter;
  }

  public CommitSelection createSnapshot() {
    // The visible commits are copied into a new HashSet; the outgoing commits are passed as
    // getOutgoingCommits returns them.
    return new CommitSelection(new HashSet<>(getVisibleCommits()), getOutgoingCommits());
  }

  @Override
  protected void applyChanges(RepositoryFileMapper repositoryFileMapper, RevisionId rootId, RevisionId oldestId,
                              boolean before, OutgoingCommit commitEntry,
                              OutgoingCommit newestEntry, boolean rewriteSyncRefs, ReviewTextSource reviewTextSource) {
    // Both entries are cast to CommitEntry before reaching moveCommit.
    moveCommit(repositoryFileMapper, rootId, oldestId, before, (CommitEntry) commitEntry, (CommitEntry) newestEntry,
        rewriteSyncRefs, reviewTextSource);
  }

  @Override
  public RgbColor createView(OutgoingCommit commitEntry) {
    return getTooltip((CommitEntry) commitEntry);
  }
}
