/*
 * Scans one repository root for status changes and turns the results into tracked items. open must
 * run first: it acquires a repository from the locking provider and keeps it as the index only
 * when it is valid, and close gives it back. processFile builds the root's Repository3 working
 * copy in one of three ways, and scanRange runs a StatusScanner2 over the requested ranges with an
 * UpdateVisitor that fills the sink. update folds child and parent statuses into the container's
 * link kinds. The dirtyRoots set is shared with whatever created the scanner and gets the root
 * whenever a scan finds entries; pendingRoots keeps intent-to-add paths across update calls for
 * updateChildFlags.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ModelScanner
  implements ScanCallback
{
  private final static Logger2 logger = LoggerFactory.getLogger("norterex.model.scanner");

  private final File directory;
  private final LockingRepositoryProvider storage;
  private final ExecutorProvider repository;
  private final boolean shallow;
  private final Cancellable cache;
  private final FilePath root;
  /**
   * Set owned by the caller and written here, so roots added by one scanner are seen by every
   * holder of the same set.
   */
  private final Set dirtyRoots;
  private final RepoConfig lister;

  /**
   * Paths of parent entries whose index info is intentToAdd; filled and pruned by update and read
   * by updateChildFlags.
   */
  private final Set pendingRoots = new HashSet();

  /**
   * Null until open finds a valid repository, and null again after close.
   */
  private LocalRepository2 index;

  /**
   * Returns the same constant for the four known details, and throws ConfigurationException for
   * any other value, null included, because each test is an identity comparison.
   */
  public static Detail validateKind(Detail kind)
  {
    if (kind == Detail.EMPTY)
    {
      return Detail.EMPTY;
    }
    else if (kind == Detail.FILES)
    {
      return Detail.FILES;
    }
    else if (kind == Detail.IMMEDIATES)
    {
      return Detail.IMMEDIATES;
    }
    else if (kind == Detail.INFINITY)
    {
      return Detail.INFINITY;
    }

    throw new ConfigurationException();
  }

  public ModelScanner(@Nullable File directory, @NotNull LockingRepositoryProvider storage, @NotNull ExecutorProvider repository,
                      boolean shallow, @NotNull Cancellable cache, @Nullable FilePath root, @NotNull Set dirtyRoots,
                      @NotNull RepoConfig lister)
  {
    this.directory = directory;
    this.storage = storage;
    this.repository = repository;
    this.shallow = shallow;
    this.cache = cache;
    this.root = root;
    this.dirtyRoots = dirtyRoots;
    this.lister = lister;
  }

  @Override
  @SneakyThrows
  public void open(boolean readOnly)
  {
    // A second open without close in between fails here, so the repository held in the field is
    // never overwritten and leaked.
    Preconditions.checkState(this.index == null);

    LocalRepository2 repository = null;
    boolean ok = false;
    try
    {
      // The repository is kept only on the valid branch. In every other case ok stays false and
      // the finally block gives the repository back.
      repository = (LocalRepository2) this.storage.acquire(this.directory, 1);

      if (repository.isValid())
      {
        ok = true;
        this.index = repository;
      }
      else if (repository.isAdminDirFound())
      {
        // For an invalid repository with an admin directory, the config is loaded and not kept; a
        // ProcessException from loading comes out as ModelException, and the repository is still
        // closed.
        try
        {
          GitConfig.load(repository.getAdminDir(), repository.getFS());
        }
        catch (ProcessException e)
        {
          throw new ModelException(e);
        }
      }
    }
    finally
    {
      if (!ok && repository != null)
      {
        // Given back to the provider it came from, as every acquire must be, which also closes it.
        this.storage.close(repository);
      }
    }
  }

  @Override
  @SneakyThrows
  public boolean processFile(File file, FilePath ref, ScanSession session)
  {
    // The scanner is bound to the single root given at construction; any other ref fails the state
    // check.
    Preconditions.checkState(ref.equals(this.root));

    Repository3 result;
    // Without a usable index the working copy is opened from the file alone, and the method then
    // returns false.
    if (this.index == null || !this.index.isValid())
    {
      result = Repository3.openRepository(file, (RepositoryRefresher) session.getRepository(), this.lister.getFS());
    }
    else if (this.shallow)
    {
      // The shallow branch marks the root VALID but skips reading the index, filling in empty
      // lists, submodule lookup, config and ref resolver.
      result = new Repository3(file, RepositoryValidity.VALID, RepositoryOperation2.NORMAL, null, null, false, null, null, null, (RepositoryRefresher) session.getRepository(), ref, Collections.emptyList(), SubmoduleLookup.empty(), RepositoryConfig2.empty(), true, RefNameResolver.empty(), null, null, this.lister.getFS(), null);
    }
    else
    {
      try
      {
        result = Repository3.createRepositoryWith(file, ref, (RepositoryRefresher) session.getRepository(), this.index, this.lister);
      }
      catch (ProcessException e)
      {
        throw new ModelException(e);
      }
    }

    // The working copy is set on the session in all three branches before the validity test.
    session.setWorkingCopy(result);
    // Returning true only for a valid root lets the caller descend into it; the root built without
    // an index is a repository placeholder (a kind of its own in the first commit), not a valid root.
    return result.getValidity() == RepositoryValidity.VALID && this.index != null && this.index.isValid();
  }

  @SneakyThrows
  public StatusList scanRange(StatusList toScan, TrackedItem container, ItemSink sink,
                              UpdateSaver status, ChangeNotifier history, ScanUpdates updater,
                              ScanOptions options, ScanSession context, boolean descend,
                              boolean changedOnly)
    throws ScanFailedException
  {
    // Needs a successful open, since both the scanner context and UpdateVisitor read the index.
    Preconditions.checkNotNull(this.index);

    if (logger.isDebugEnabled())
    {
      logger.debug("Scanning " + toScan);
    }

    try
    {
      int maxScanDepth = 100;

      long start = System.currentTimeMillis();

      // Ranges deeper than 100 are replaced by their parent ranges, again and again, until the
      // depth is at most 100.
      while (StatusList.depth(toScan) > maxScanDepth)
      {
        logger.debug("Replacing infinite ranges to scan from " + toScan + " by parent ranges.");

        toScan = StatusList.toParentRanges(toScan);
      }

      StatusScanner2 scanner = StatusScanner2.create(toScan, new StatusScanContext(this.index, this.repository.getExecutor()), this.cache);
      if (RepositoryRefresher.STATISTICS_LOG.isDebugEnabled())
      {
        RepositoryRefresher.STATISTICS_LOG.debug("Creating scanner for " + ((RepositoryEntry2) this.index).getLocation() + " took " + (System.currentTimeMillis() - start) + "ms.");
      }

      IgnoreRules mask = scanner.getIgnoreRules();
      // The ignore rules must cover the whole range to scan, including any range widened by the
      // loop above.
      Preconditions.checkState(mask.covers(toScan));

      StatusHandler hndl = new UpdateVisitor(this.index, sink, history, updater, this.cache, descend, changedOnly, context, (ResolvedItem) container, mask);
      StatusList result = scanner.scan(mask, hndl);

      // A null or empty result comes back as null, and in that case the root is not marked dirty.
      if (result == null || result.isEmpty())
      {
        return null;
      }

      if (scanner.hasEntries())
      {
        this.dirtyRoots.add(this.root);
      }

      return result;
    }
    catch (IncompleteScanException e)
    {
      // The scanned and pending ranges are copied through copyRoots, so an unknown detail kind
      // here turns into a ConfigurationException.
      throw new ScanFailedException(e.getMessage(), copyRoots(e.getScannedRanges()), copyRoots(e.getPendingRanges()));
    }
    catch (ProcessCancelledException e)
    {
      throw new ModelCancelledException(e);
    }
    catch (ProcessException e)
    {
      throw new ModelException(e);
    }
  }

  public boolean isRemoved(TrackedItem entry)
  {
    return entry.getIndexEntry() == FileStatus3.MISSING;
  }

  /**
   * Returns false without an index and false for a root whose validity is known and not VALID.
   * Otherwise it asks for a rescan unless the index entry is MISSING.
   */
  public boolean needsRescan(TrackedItem entry)
  {
    if (this.index == null)
    {
      return false;
    }

    RepositoryValidity roots = entry.getFileInfo().getValidity();
    if (roots != null && roots != RepositoryValidity.VALID)
    {
      return false;
    }

    return entry.getIndexEntry() != FileStatus3.MISSING;
  }

  /**
   * Entries listed as removed are skipped and add nothing to the combined status.
   */
  @Override
  public TreeNodeView update(ItemViewUpdate result)
  {
    LinkKind indexStatus = LinkKind.NONE;
    LinkKind worktreeStatus = LinkKind.NONE;

    List deleted = result.getRemoved();
    List infos = new ArrayList();
    for (Iterator iterator = ((Collection) result.getChildren()).iterator(); iterator.hasNext(); )
    {
      TrackedItem entry = (TrackedItem) iterator.next();
      if (deleted.contains(entry))
      {
        continue;
      }

      infos.add(entry);

      // Child link kinds accumulate through LinkKind.combine, starting from NONE.
      indexStatus = LinkKind.combine(indexStatus, entry.getIndexStatus());
      worktreeStatus = LinkKind.combine(worktreeStatus, entry.getWorktreeStatus());
    }
    List deletedFiles = result.getRemovedFiles();
    List entries = new ArrayList();
    for (Iterator iterator = ((Collection) result.getParents()).iterator(); iterator.hasNext(); )
    {
      RepoEntry entry = (RepoEntry) iterator.next();
      if (deletedFiles.contains(entry))
      {
        continue;
      }

      entries.add(entry);

      // For parent entries the values are set outright: a worktree change makes indexStatus
      // DIRECT, and a staged index change makes worktreeStatus DIRECT. An entry with neither keeps
      // the earlier value.
      indexStatus = hasChanges(entry) ? LinkKind.DIRECT : indexStatus;
      worktreeStatus = isStagedEntry(entry) ? LinkKind.DIRECT : worktreeStatus;

      FilePath path = entry.getId();

      // Each non-removed parent either joins or leaves pendingRoots, depending on whether its
      // index info is intentToAdd.
      if (entry.getIndexInfo() == GitFileStatusType.intentToAdd)
      {
        this.pendingRoots.add(path);
      }
      else
      {
        this.pendingRoots.remove(path);
      }
    }

    TrackedItem container = (TrackedItem) result.getNode();
    // If the combined kinds already match the container, only the filtered lists are rebuilt and
    // the container is reused.
    if (indexStatus == container.getIndexStatus() && worktreeStatus == container.getWorktreeStatus())
    {
      return new TreeNodeView(container, entries, infos);
    }

    ItemDescriptor2 currentKey = container.getDescriptor();
    ResolvedItem resolved = (ResolvedItem) container;
    ScanSession session = resolved.getDetails();

    ResolvedItem newContainer = new ResolvedItem(container.getId(), currentKey.getPath(), container.getRevisionId(), session, resolved.getIndexEntry(), resolved.getWorktreeInfo(), indexStatus, worktreeStatus, container.getPath());

    // If the rebuilt container still counts as the same item, the original result is returned as
    // it came, lists unfiltered; otherwise a view with the new container is built. For example, a
    // NONE/NONE container with one staged parent gets worktreeStatus DIRECT, so a new container is
    // built.
    return ResolvedItem.isSameItem(resolved, newContainer, true) ? result : new TreeNodeView(newContainer, entries, infos);
  }

  /**
   * True when the worktree state is something other than unchanged, ignored or untracked, or
   * failing that when a worktree kind is present and not ignorable.
   */
  private static boolean hasChanges(@NotNull RepoEntry entry)
  {
    StatusCode indexStatus = entry.getWorktreeState();
    if (indexStatus != null && !StatusCode.isUnchanged(indexStatus) && indexStatus != StatusCode.IGNORED && indexStatus != StatusCode.UNTRACKED)
    {
      return true;
    }

    WorkTreeStatus statusCode = entry.getWorktreeKind();

    return statusCode != null && !WorkTreeStatus.isIgnorable(statusCode, true);
  }

  private static boolean isStagedEntry(RepoEntry entry)
  {
    GitFileStatusType status = entry.getIndexInfo();
    return status != null && status != GitFileStatusType.unchanged;
  }

  /**
   * The loop walks this instance's pendingRoots field, while contains checks the parameter of the
   * same name, skipping the item's own id. With the field {a, b}, item a and the parameter {a},
   * only b is checked and the flag becomes false.
   */
  public void updateChildFlags(TrackedItem item, Set pendingRoots)
  {
    boolean hasPendingRoots = false;
    for (Iterator iterator = this.pendingRoots.iterator(); iterator.hasNext(); )
    {
      FilePath root = (FilePath) iterator.next();
      if (root.equals(item.getId()))
      {
        continue;
      }

      hasPendingRoots |= pendingRoots.contains(root);
    }

    item.getFileInfo().setModified(hasPendingRoots);
  }

  @Override
  public void close()
  {
    if (this.index != null)
    {
      this.storage.close(this.index);
      // Clearing the field lets a later open pass its state check.
      this.index = null;
    }
  }

  /**
   * Any non-null worktree kind counts as a module here.
   */
  public boolean isModule(RepoEntry entry)
  {
    return entry.getWorktreeKind() != null;
  }

  /**
   * Builds new PathState objects rather than reusing the caller's, and checks every detail through
   * validateKind.
   */
  private Set copyRoots(Set roots)
  {
    Set copy = new HashSet();

    for (Iterator iterator = roots.iterator(); iterator.hasNext(); )
    {
      PathState root = (PathState) iterator.next();
      copy.add(new PathState(root.getPath(), validateKind(root.getDetail())));
    }

    return copy;
  }

  @Override
  public boolean isModule(VersionedItem item)
  {
    return isModule((RepoEntry) item);
  }

  @Override
  public void updateChildFlags(VersionedItem item, Set pendingRoots)
  {
    updateChildFlags((TrackedItem) item, pendingRoots);
  }

  @Override
  public boolean needsRescan(VersionedItem item)
  {
    return needsRescan((TrackedItem) item);
  }

  @Override
  public boolean isRemoved(VersionedItem item)
  {
    return isRemoved((TrackedItem) item);
  }

  @Override
  public StatusList scanRange(StatusList toScan, VersionedItem container, ItemSink sink,
                              UpdateSaver status, ChangeNotifier history, ScanUpdates updater,
                              ScanOptions options, ScanSession context, boolean descend,
                              boolean changedOnly)
    throws ScanFailedException
  {
    // The cast requires a TrackedItem, and scanRange then casts it further to ResolvedItem for
    // UpdateVisitor.
    return scanRange(toScan, (TrackedItem) container, sink, status, history, updater, options, context, descend, changedOnly);
  }
}
