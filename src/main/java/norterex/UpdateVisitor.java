/*
 * Receives status callbacks from a scanner and turns them into items in the sink. File events
 * become RepoEntryImpl entries, and directory updates become ResolvedItem entries that keep the
 * link kinds of any item already stored at that path. When the descend flag is set, onEntry also
 * queues ranges below a reportable entry in ScanUpdates. Each onEntry and onUpdate fires the
 * listener's batch after recording, and a static, size-limited in-memory log records those events
 * across all instances.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class UpdateVisitor
  implements StatusHandler
{
  private final static Logger2 logger = LoggerFactory.getLogger("norterex.model.update");
  /**
   * Static and shared by every instance; log only touches it while synchronized on the class.
   */
  private final static List log = new LinkedList();

  private final LocalRepository2 index;
  private final ItemSink sink;
  private final ChangeNotifier listener;
  private final ScanUpdates updates;
  private final Cancellable filter;
  /**
   * Holds the constructor's descend flag and controls whether onEntry queues further ranges.
   */
  private final boolean rebuild;
  /**
   * Holds changedOnly and controls both describe and isCancelled.
   */
  private final boolean enabled;
  private final ScanSession context;
  private final ResolvedItem root;
  private final IgnoreRules range;

  public UpdateVisitor(LocalRepository2 index, ItemSink sink, ChangeNotifier history, ScanUpdates updater, Cancellable cache,
                       boolean descend, boolean changedOnly, ScanSession context, @NotNull ResolvedItem object, @NotNull IgnoreRules mask)
  {
    this.index = index;
    this.sink = sink;
    this.listener = history;
    this.updates = updater;
    this.filter = cache;
    this.rebuild = descend;
    this.enabled = changedOnly;
    this.context = context;
    this.root = object;
    this.range = mask;
  }

  @Override
  public void onEvent(@NotNull FullStatusEntry e)
  {
    if (logger.isTraceEnabled())
    {
      logger.trace("  File: " + e);
    }

    FilePath origPath = e.getOrigPath();
    // File events must carry an original path; a null one fails here, before anything reaches the
    // sink.
    Preconditions.checkNotNull(origPath);

    FilePath oid = FilePath.join(this.context.getDirectory(), e.getPath());
    // The id joins the session directory with the reported path, and the key is the same path with
    // its relative form normalized and parsed again.
    FilePath key = FilePath.parse(FileEncodings.normalize(oid.getRelativePath()));

    RepoEntryImpl entry = new RepoEntryImpl(oid, origPath, key, this.context, e.getIndexStatus(), e.getWorkingTreeStatus(), null, oid.getName(), e.getSize(), e.isDuplicate(), e.getLastModified(), e.getChangeTime());

    this.sink.add(entry);
  }

  @Override
  public void onEntry(@NotNull FileStatusEntry e)
  {
    FilePath encoding = this.context.getDirectory();
    WorkTreeStatus statusCode = e.getWorkTreeStatus();
    this.log(encoding + " - " + e.getPath() + " = " + statusCode);

    FilePath path = e.getPath();
    FilePath oid = FilePath.join(encoding, path);
    FilePath originalID = e.getPath();
    FilePath currentID = FilePath.join(this.context.getDirectory(), originalID);

    IndexRecord shellResult = e.getIndexStatus();

    // Entries of this kind carry only an index record and a worktree kind; the worktree state is
    // null and both timestamps are zero.
    RepoEntryImpl entry = new RepoEntryImpl(currentID, originalID, currentID, this.context, shellResult, null, e.getWorkTreeStatus(), e.getPath().getName(), true, false, 0L, 0L);
    this.sink.add(entry);

    if (this.rebuild)
    {
      // Ranges are queued only for reportable worktree statuses that have an index record whose
      // status is not removed.
      if (WorkTreeStatus.isReportable(e.getWorkTreeStatus()) && shellResult != null && shellResult.getStatus() != GitFileStatusType.removed)
      {
        TrackedItem oldItem = (TrackedItem) this.sink.get(oid, false);
        if (oldItem != null)
        {
          // An existing item at the path is taken out and stored again with put, next to the new
          // entry added above.
          this.sink.remove(oid);
          this.sink.put(oldItem);
        }

        // The path's current detail, if the rules hold one, is queued under the entry's own id.
        Detail oldKind = this.range.getDetail(path, false);
        if (oldKind != null)
        {
          this.updates.add(oid, new PathState(oid, oldKind));
        }

        Set newChildren = Collections.singleton(path);

        // Each path state the rules give for this single path is re-rooted under the session
        // directory and queued under the same id.
        Set children = this.range.getPathStates(newChildren, false, true);
        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
          PathState mask = (PathState) iterator.next();
          this.updates.add(oid, new PathState(FilePath.join(encoding, mask.getPath()), mask.getDetail()));
        }
      }
    }

    this.listener.getBatch().fire();
  }

  @Override
  public void onUpdate(@NotNull StatusEntry2 e, @NotNull Detail kind)
  {
    if (logger.isTraceEnabled())
    {
      logger.trace("  Directory: " + e);
    }

    FilePath context = this.context.getDirectory();

    this.log(context + " - " + e.getPath() + " = " + e.getStatus());

    this.recordDirectory(e);

    this.listener.getBatch().fire();
  }

  @Override
  public String describe(FilePath path)
  {
    // Without changedOnly this returns null for every path; with it, the index's description is
    // returned whatever path is passed.
    return !this.enabled ? null : RepoKit.describe(this.index);
  }

  /**
   * Cancelled only when changedOnly is set and the cache has been cancelled.
   */
  @Override
  public boolean isCancelled()
  {
    return this.enabled && this.filter.isCancelled();
  }

  private void recordDirectory(StatusEntry2 e)
  {
    FilePath origPath = (FilePath) Preconditions.checkNotNull(e.getOrigPath());
    FilePath oid = FilePath.join(this.context.getDirectory(), e.getPath());
    FilePath key = FilePath.parse(FileEncodings.normalize(oid.getRelativePath()));

    // An item already stored at this id keeps its link kinds in the replacement; a directory seen
    // for the first time gets NONE for both.
    TrackedItem object = (TrackedItem) this.sink.get(oid, false);

    FileStatus3 status = e.getStatus();
    LinkKind indexStatus = object != null ? object.getIndexStatus() : LinkKind.NONE;
    LinkKind worktreeStatus = object != null ? object.getWorktreeStatus() : LinkKind.NONE;

    ResolvedItem file = new ResolvedItem(oid, origPath, key, this.context, status, e.getInfo(), indexStatus, worktreeStatus, oid.getName());

    this.sink.put(file);
  }

  // keeps the most recent 5000 directory and module updates
  private void log(String e)
  {
    synchronized (UpdateVisitor.class)
    {
      this.log.add(LoggerFactory.getTimestamp() + " - " + Thread.currentThread() + " - " + ObjectIds.identity(this) + " - " + e);
      if (this.log.size() > 5000)
      {
        // A LinkedList makes dropping the head cheap, so past 5000 entries each new line removes
        // the oldest one.
        this.log.remove(0);
      }
    }
  }
}
