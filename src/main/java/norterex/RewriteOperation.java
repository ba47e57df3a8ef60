/*
 * Base command for history rewrites in a Mercurial repository, run through execute with an
 * HgSessionFactory payload. rewrite first checks that the head still matches the one seen when the
 * command was built and that the working tree is clean. It then asks the subclass which commits to
 * change, collects the affected first-parent chain, imports it into a temporary MQ queue, strips
 * the originals with a backup and hands the patches to rewriteCommits. On failure the strip backup
 * is unbundled; in every case the temporary queue is released and a marked bookmark is moved to
 * the new tip.
 */
package norterex;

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

import org.jetbrains.annotations.NotNull;

abstract class RewriteOperation extends OutdatedAwareCommand {

  /**
   * Head revision captured at construction; rewrite throws OutdatedCommitsException when the
   * repository head has moved since.
   */
  private final @NotNull RevisionId baseRevision;


  /**
   * The returned pair holds, first, another pair of the requested revision set and a Boolean
   * passed as includeAll to CommitCollector, and second, the mode object handed unchanged to
   * rewriteCommits.
   */
  protected abstract @NotNull Pair collectCommits (@NotNull Repository5 connection) throws ProcessException;
  
  /**
   * Receives the collected commits ordered oldest first and a CommitPicker over their imported
   * patches; its result is what rewrite returns.
   */
  protected abstract @NotNull RevisionId rewriteCommits (@NotNull List commits, @NotNull CommitPicker picker, @NotNull Object mode, @NotNull HgSession session, @NotNull OutputListener listener, @NotNull Flags flags) throws ProcessException;


  protected static @NotNull HgLogEntry findRevision (@NotNull RevisionId revision, @NotNull Repository5 connection) throws ProcessException {
    LogCommand log = new LogCommand(connection);
    int number = connection.getRevisionNumber(revision);
    HgLogEntry[] result = new HgLogEntry[1];
    // The range covers a single revision number, so FirstRevisionCollector receives at most that
    // one entry; if the log yields none, result[0] stays null and null is returned.
    log.logRange(number, number, new FirstRevisionCollector(number, result), Flags.NONE, CancelToken.NONE);
    return result[0];
  }

  protected static void checkReachable (@NotNull Repository5 connection, @NotNull RevisionId... commits) throws ProcessException {
    // Walks first parents from head, crossing off each commit it meets, and returns as soon as all
    // are found. Commits reachable only through a second parent are never met. Passing no commits
    // returns on the first step.
    Set set = new HashSet<RevisionId>(Arrays.asList(commits));
    RevisionId commit = connection.requireHead();
    while (commit != null)
    {
      set.remove(commit);
      if (set.isEmpty()) {
        return;
      }
      HgLogEntry entry = findRevision(commit, connection);
      commit = entry.getFirstParent();
    }
    // Reached when the walk passes the root commit, whose first parent is null, with commits still
    // left; the message lists those commits.
    throw new ProcessException("Commits " + set + " are not reachable from HEAD (anymore).", "This may happen if the UI was not yet up-to-date. Try to refresh and invoke the operation again.");
  }

  protected RewriteOperation (@NotNull HgRepository repository, @NotNull AbstractOutgoingPanel panel) {
    super(repository, panel);
    this.baseRevision = repository.getRepository();
  }

  protected RevisionId rewrite (@NotNull RepositoryFileMapper mapper, @NotNull HgSessionFactory factory, @NotNull OutputListener listener, @NotNull Flags flags) throws ProcessException {
    HgSession session = factory.createSession(mapper);
    RevisionId result;
    try {
      flags.report(Messages.get("Checking working directory"));
      final Repository5 connection = session.getConnection();
      // This comparison happens before any change, so a stale view fails without touching the
      // repository.
      if (!ObjectUtil.equal(connection.getHeadRevisionOrNull(), baseRevision)) {
        throw new OutdatedCommitsException();
      }
      checkCleanWorkingTree(session);
      flags.report(Messages.get("Determining commits to rewrite"));
      Pair pair = collectCommits(connection);
      // Unpacks the nested pair from collectCommits. The returned list is the head chain down to
      // the requested commits, newest first.
      List revisions = collectRewriteCommits((Set) ((Pair) pair.getFirst()).getFirst(), ((Boolean) ((Pair) pair.getFirst()).getSecond()).booleanValue(), session);
      MqCommand qsession = session.createMq();
      // The marked bookmark is read before anything changes and is recreated in the finally block
      // below.
      final HgRefName branch = connection.getMarkedBranch();
      flags.report(Messages.get("Preparing patch queue"));
      // saved holds the previously active queue and the temporary one; the finally block passes it
      // to releaseQueue even if a later step fails.
      final Pair saved = reserveQueue(connection, qsession, listener);
      try {
        flags.report(Messages.get("Importing patches"));
        Map patches = new HashMap();
        for (Iterator it = revisions.iterator(); it.hasNext(); )
        {
          RevisionId revision = (RevisionId) it.next();
          int number = connection.getRevisionNumber(revision);
          qsession.qimport(number, String.valueOf(number), listener);
          // The patch qimport just created is taken as the first applied entry, which gives
          // CommitPicker its revision-to-patch map.
          patches.put(revision, connection.getMergeState().getApplied().get(0));
        }
        // Reversal puts the oldest commit at index 0, so the strip below starts from it and, as hg
        // strip does, removes its descendants too.
        Collections.reverse(revisions);
        flags.report(Messages.get("Backing up original commits"));
        File backup = findBackupFile((RevisionId) revisions.get(0), connection, session.createStrip(), listener);
        // Updates cleanly to head and purges untracked files, so the following pops start from a
        // known state.
        session.createUpdate().update(HgUpdateMode.CLEAN, new ObjectIdAdapter(connection.requireHead()), listener, flags, CancelToken.NONE);
        session.createPurge().purge(listener, CancelToken.NONE);
        // Popping every patch leaves none applied before rewriteCommits picks patches through
        // CommitPicker.
        try {
          qsession.qpopAll(listener);
          result = rewriteCommits(revisions, new CommitPicker(qsession, patches, connection), pair.getSecond(), session, listener, flags);
        } catch (ProcessException error) {
          // Restores the stripped commits from the backup, updates cleanly to the tip and
          // rethrows; the outer finally still releases the queue.
          session.createUnbundle().unbundle(backup, listener);
          session.createUpdate().update(HgUpdateMode.CLEAN, new ObjectIdAdapter(connection.requireTip()), listener, flags, CancelToken.NONE);
          throw error;
        }
      } finally {
        // Runs after success and failure alike: returns to the saved queue and purges the
        // temporary one before the bookmark is moved.
        releaseQueue(connection, qsession, saved, listener);
        if (branch != null) {
          // The bookmark is recreated at the current tip and then checked out, so after a rewrite
          // it points at the newest commit.
          session.createBookmark().createBookmark(branch, connection.requireTip(), listener, CancelToken.NONE);
          session.createUpdate().update(HgUpdateMode.CLEAN, branch, listener, flags, CancelToken.NONE);
        }
      }
    } finally {
      session.close();
    }
    return result;
  }

  /**
   * Captures the time before stripping, strips the oldest rewritten commit, then picks the first
   * file in strip-backup that was modified no earlier than three seconds before that time and
   * whose name starts with the first 8 characters of the revision's hash. Example: with now =
   * 100000 ms, files modified at 97000 ms or later qualify.
   */
  private static File findBackupFile (@NotNull RevisionId revision, Repository5 connection, @NotNull StripCommand session, @NotNull OutputListener listener) throws ProcessException {
    long now = System.currentTimeMillis();
    File dir = new File(Repository5.getHgDir(connection.getLocation()), "strip-backup");
    session.strip(revision, listener);
    List files = FileUtil.listFiles(dir);
    // the backup written by the strip above is recent and named after the revision's hash prefix
    for (Iterator it = files.iterator(); it.hasNext(); ) {
      File file = (File) it.next();
      if (file.lastModified() >= now - 3000L && file.getName().startsWith(revision.getSha().substring(0, 8))) {
        return file;
      }
    }
    throw new ProcessException("Stripped revisions from the repository, but could not determine strip backup file.", "Check " + dir + " for the backup file and restore it using 'hg bundle'.");
  }

  /**
   * Refuses when patches are already applied, then creates and switches to a fresh queue named
   * norterex-N, using the lowest free N starting at 1. Returns the previously active queue and the
   * new queue, for releaseQueue.
   */
  private static Pair reserveQueue (Repository5 connection, MqCommand qcommand, OutputListener listener) throws ProcessException {
    PatchQueue mqstate = connection.getMergeState();
    if (!mqstate.getApplied().isEmpty())
      throw new ProcessException("Patches are applied already.", "To change the history, " + AppInfo.getTitle() + " requires either no or only unapplied patches in the patch queue.");
    List queues = mqstate.getQueued();
    String prefix = "norterex-";
    int num;
    // find the first queue name that is not taken yet
    for (num = 1; queues.contains(prefix + num); num++);
    String active = mqstate.getActiveQueue();
    if (active == null)
      throw new ProcessException("Could not determine active queue.", "This indicates a problem with the MQ-extension.");
    String queue = prefix + num;
    // The new queue is created and made active only after both refusal checks, so a refusal leaves
    // the queues unchanged.
    qcommand.qcreateQueue(queue, listener);
    qcommand.qswitchQueue(queue, listener);
    return new Pair(active, queue);
  }

  private static void releaseQueue (Repository5 connection, MqCommand qcommand, Pair queue, OutputListener listener) throws ProcessException {
    // Applied patches are popped before switching back to the previous queue (first in the pair)
    // and purging the temporary one (second).
    if (!connection.getMergeState().getApplied().isEmpty())
      qcommand.qpopAll(listener);
    qcommand.qswitchQueue((String) queue.getFirst(), listener);
    qcommand.qpurgeQueue((String) queue.getSecond(), listener);
  }

  private static void checkCleanWorkingTree (HgSession helpers) throws ProcessException {
    StatusOperation repository = helpers.createStatus();
    if (!repository.isClean())
      throw new ProcessException("The working tree has local changes.", "To rearrange commits, the working tree must be clean.");
  }
  
  /**
   * Walks the log from the tip's revision number down to 0 with CommitCollector, which gathers the
   * head chain down to the requested commits and records every parent-to-child link it sees. In
   * Mercurial a child always has a higher revision number than its parents, so each child of a
   * gathered commit is already recorded when the walk stops.
   */
  private static List collectRewriteCommits (Set revisions, boolean extend, @NotNull HgSession helpers) throws ProcessException {
    Repository5 hgRepository = helpers.getConnection();
    List result = new ArrayList();
    List loaded = new ArrayList();
    Set needed = new HashSet(revisions);
    int maxRevision = hgRepository.getRevisionNumber(hgRepository.requireTip());
    UserIndex info = UserIndex.create();
    LogCommand executor = helpers.createLog();
    executor.logRange(maxRevision, 0, new CommitCollector(hgRepository, info, needed, loaded, extend, result), Flags.NONE, CancelToken.NONE);
    for (Iterator it = loaded.iterator(); it.hasNext(); )
    {
      RevisionId entry = (RevisionId) it.next();
      List descendants = new ArrayList(info.get(entry));
      // Rewriting needs a linear chain: any gathered commit with two or more recorded children
      // aborts the operation.
      if (descendants.size() > 1) {
        throw new ProcessException("Can't rewrite commit " + ShaShortener.shorten(entry) + " because it has multiple descendants.");
      }
    }
    // Every requested revision must lie on the head's first-parent chain; otherwise this check
    // fails.
    Preconditions.check(loaded.containsAll(revisions));
    return result;
  }

  @Override
  protected RevisionId execute (RepositoryFileMapper mapper, Object payload, OutputListener listener, Flags flags) throws ProcessException {
    // The payload must be an HgSessionFactory; any other type fails this cast with
    // ClassCastException.
    HgSessionFactory factory = (HgSessionFactory) payload;
    return rewrite(mapper, factory, listener, flags);
  }
}
