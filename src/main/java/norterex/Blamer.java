/*
 * Attributes each line of a file at a commit to a commit in its history, then wraps the result in
 * a view. annotate opens the repository, rejects paths that are not files, runs blame, closes the
 * repository and builds the view on the SWT thread. blame keeps a worklist of WalkNode roots: each
 * walks the file back through commits where its blob changes, fills its Structure through a
 * CommitFileDiffer, and spawns a root for every extra merge parent. A walk reaching a commit
 * another root recorded connects there and stops, and line mappings fold merge roots back into the
 * merge's lines once they are ready.
 */
package norterex;

import static norterex.Preconditions.checkNotNull;
import static norterex.Preconditions.checkState;
import static norterex.ObjectUtil.equal;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.MutableObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds revisions per line.
 */
public final class Blamer {

    /**
     * Formatter for the committer date shown in the status text; only year, month and day are
     * printed.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.annotate.generator");

    /**
     * @return the view, or {@code null} if blaming produced no structure.
     */
    @Nullable
    public static BlameAnnotateView annotate(
      @NotNull final RepositoryFile request,
      @Nullable final RevisionId revision,
      @NotNull final ContextServices context,
      @NotNull final ResultHandler handler,
      @NotNull final Flags flags,
      @NotNull final CancelToken cancelToken,
      @NotNull final ActionContext actionContext
    )
      throws ProcessException, Cancellation
    {
        logger.info("Annotate " + request);

        // The repository is opened for the file's root and closed in the finally block below
        // whether or not blaming throws.
        final LocalRepository openedRepository = context.getCommitStore().open(request.getRoot(), 0,
          false, actionContext);

        final Structure structure;
        try {
            final LocalRepository2 repository = openedRepository.getValidRepository();

            // A missing path or a directory at the chosen commit fails here, before any history
            // walk; the message says 'start' when a revision was given and 'HEAD' otherwise.
            final EntryType fileModeType = LogAction.findFileNode(repository, request.getPath(), revision);
            if (fileModeType != EntryType.FILE) {
                throw new ProcessException(request.getPath() + " is no file at commit " + (revision != null ? "start" : "HEAD"));
            }

            // A fresh Blamer is built per call, and all walk state is local to blame, so nothing
            // carries over between annotations.
            structure = new Blamer(
              repository.getRepository(),
              repository.getWorkTreeCache()
            ).blame(request.getPath(), revision, flags, cancelToken);
        }
        finally {
            openedRepository.close();
        }

        if (structure == null) {
            return null;
        }

        // The string from TextFileEncoding.detectEncoding is what BlameTask receives as its title
        // argument.
        final String title = TextFileEncoding.detectEncoding(request, openedRepository.getRepoOptions());
        // The view is created on the SWT thread by the BlameTask supplier, and this returns what
        // it built.
        return (BlameAnnotateView) SwtThreads.callInSwtThread(new BlameTask(request, handler, structure, revision, context, title));
    }

    // Fields =================================================================

    private final Repository repository;
    private final MetadataFormat repoPath;

    // Setup ==================================================================

    public Blamer(final Repository repository, final MetadataFormat repoPath) {
        this.repository = repository;
        this.repoPath = repoPath;
    }

    // Operations =============================================================

    @Nullable
    public Structure blame(
      @NotNull final FilePath path,
      @Nullable final RevisionId revision,
      @NotNull final Flags flags,
      @NotNull final CancelToken cancelToken
    )
      throws ProcessException, Cancellation
    {
        WalkNode firstRoot;
        // The walk's object reader also backs the TreeWalk below; the walk is released in the
        // finally block once blaming ends or fails.
        final RevWalk revWalk = new RevWalk(repository);
        try {

            final RevCommit commit = revWalk.parseCommit(
              revision != null
                ? Shas.toObjectId(revision)
                : repository.resolve(Constants.HEAD)
            );
            if (commit == null) {
                throw new ProcessException("HEAD commit not found.");
            }

            final ObjectReader objectReader = revWalk.getObjectReader();
            // One recursive TreeWalk serves every blob lookup; findBlobId replaces its filter and
            // tree on each call, so lookups must not overlap.
            final TreeWalk treeWalk = new TreeWalk(
              objectReader
            );
            treeWalk.setRecursive(true);

            // Rename detection is used when a parent lacks the file and when choosing the path for
            // a merge's extra parents.
            final RenameDetection renameDetection = RenameDetection.create(repository);

            // Worklist of roots still to walk; merge roots are inserted at the front, so the
            // newest one is walked next, depth first.
            final List<WalkNode> roots = new LinkedList<>();
            // The first root has no link back to a merge; its structure is what blame returns.
            firstRoot = new WalkNode(
              commit,
              path,
              null,
              null
            );
            roots.add(firstRoot);
            logger.debug("Starting with root " + firstRoot);

            // Roots whose lines still have to be mapped into their merge commit, newest first;
            // mergeRoots only handles the front entry, so an unready front blocks all behind it.
            final List<WalkNode> mergeRoots = new LinkedList<>();
            // Commit ids already walked, also filled by findFinishedStep; a root starting at a
            // commit in here is connected instead of walked.
            final Set<RevisionId> seen = new HashSet<>();
            // Maps each recorded commit to the root that walked it and that root's Revision, so a
            // later walker reaching the same commit can connect to it.
            final Map<RevisionId, RevisionEntry> revisions = new HashMap<>();

            // Progress is processedRoots / estimatedAllRoots as a whole percent; the estimate
            // grows by one per extra merge parent, so 1 processed of 4 estimated shows 25%.
            int processedRoots = 0;
            int estimatedAllRoots = 1;

            WalkNode root = roots.size() > 0 ? roots.remove(0) : null;

            while (root != null) {
                Cancellation.throwIfCancelled(cancelToken);

                logger.debug("Processing root " + root + " (path=" + root.path + ")");

                // Set.add returns false when another root already walked this commit: the merge
                // revision's unattributed lines are then credited to the merge itself, this root
                // leaves the merge list, and the remaining merge roots are retried.
                if (!seen.add(toCommitId(root.commit))) {
                    connectRoot(root, revisions);
                    logger.debug("  Removing root-to-merge " + root);
                    mergeRoots.remove(root);
                    mergeRoots(mergeRoots, "  ");
                    checkNotNull(root.link);
                }
                else {
                    root.structure = new Structure(false);

                    final PersonIdent committer = root.commit.getCommitterIdent();
                    if (committer != null) {
                        flags.setStatusText(
                          Messages.get("Processing commit " + dateFormat.format(committer.getWhen()))
                            + (int)((double)processedRoots / estimatedAllRoots * 100.0) + "%");
                    }
                    else {
                        flags.setStatusText(
                          Messages.get("Processing") +
                            (int)((double)processedRoots / estimatedAllRoots * 100.0) + "%");
                    }

                    // A null blob id means the path is absent at the root's commit or is not a
                    // blob; the final else branch handles that.
                    FilePath walkerPath = root.path;
                    RevCommit walkerCommit = root.commit;
                    RevisionId walkerRevisionId = findBlobId(walkerCommit, walkerPath, treeWalk);

                    if (walkerRevisionId != null) {
                        final CommitFileDiffer differ = new CommitFileDiffer(root.structure, repository, repoPath);
                        // Each pass handles one commit where the content changes or the walk ends,
                        // as found by findFinishedStep.
                        while (walkerCommit != null) {// walk the history of one unconnected walker ...

                            // Path and blob id come from the previous step and are non-null
                            // whenever that step had a previous commit.
                            final FilePath finalWalkerPath = checkNotNull(walkerPath);
                            final RevisionId finalWalkerRevisionId = checkNotNull(walkerRevisionId);
                            final BlameStep step = findFinishedStep(
                              walkerCommit,
                              finalWalkerPath,
                              finalWalkerRevisionId,
                              seen,
                              treeWalk,
                              revWalk,
                              renameDetection
                            );
                            final RevCommit commit2 = step.commit;

                            if (logger.isDebugEnabled()) {
                                if (commit2.getParentCount() <= 1) {
                                    if (step.previousCommit == null) {
                                        logger.debug("  First commit (either creation or fork point) at " + Shas.wrap(commit2) + " (path=" + step.path + ";previousPath=" + step.previousPath + ")");
                                    }
                                    else {
                                        logger.debug("  Change at " + Shas.wrap(commit2) + " (path=" + step.path + ";previousPath=" + step.previousPath + ")");
                                    }
                                }
                                else {
                                    logger.debug("  Merge at " + Shas.wrap(commit2) + " (path=" + step.path + ";previousPath=" + step.previousPath + ")");
                                }
                            }

                            final RevisionId commit2Id = toCommitId(commit2);

                            // findFinishedStep follows only parents holding the same blob, so the
                            // step must report the blob this pass started with.
                            checkState(finalWalkerRevisionId.equals(step.revisionId));
                            final FilePath path2 = step.path;

                            // The commit is recorded in this root's structure before the
                            // connection check, so even a connecting step adds its revision.
                            final Revision revision2 = differ.processCommit(commit2, path2);

                            // link to the root that already walked commit2
                            final RevisionEntry alreadyPresentEntry = revisions.get(commit2Id);
                            // Connection happens only when the earlier walk saw the file at the
                            // same path; otherwise this walk goes on and its entry replaces the
                            // earlier one.
                            if (alreadyPresentEntry != null) {
                                final Revision alreadyPresent = checkNotNull(alreadyPresentEntry.revision);
                                final FilePath alreadyPresentPath = alreadyPresent.getPath();
                                if (equal(alreadyPresentPath, path2)) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("    Connecting " + commit2 + " to " + alreadyPresentEntry);
                                    }
                                    // The connection points at the earlier root's Revision for
                                    // this commit; linkLines later copies that revision's
                                    // attributions into this root.
                                    root.connection = new Link2(
                                      alreadyPresentEntry.node,
                                      commit2,
                                      path2,
                                      alreadyPresent
                                    );
                                    break;// done here
                                }
                                else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("    Not connecting " + commit2 + " to " + alreadyPresentEntry + " as path is different: connected=" + alreadyPresentPath + ", current=" + path2);
                                    }
                                }
                            }
                            revisions.put(commit2Id, new RevisionEntry(
                              root,
                              revision2, null
                            ));

                            // Parents after the first each start a new root linked back to this
                            // root, commit and revision; the walker itself follows the commit
                            // findFinishedStep reported.
                            final RevCommit[] parents = commit2.getParents();

                            if (parents.length > 1) {
                                for (int i2 = 1; i2 < parents.length; ++i2) {
                                    final RevCommit other = revWalk.parseCommit(parents[i2]);
                                    // The extra parent may hold the file under an older name,
                                    // found by comparing its tree with the merge's tree; without a
                                    // rename the merge's path is kept.
                                    final RenameInfo renameInfo = renameDetection.detectFor(
                                      other.getTree(),
                                      commit2.getTree(),
                                      path2
                                    );
                                    final FilePath otherPath = renameInfo != null ? renameInfo.getOldPath() : path2;
                                    final WalkNode otherRoot = new WalkNode(
                                      other,
                                      otherPath,
                                      new Link2(
                                        root,
                                        commit2,
                                        path2,
                                        revision2
                                      ),
                                      null
                                    );
                                    logger.debug("    Adding merge root " + otherRoot + " (path=" + otherPath + ")");
                                    // Inserting at index 0 reverses order: for parents P0, P1, P2
                                    // the roots list starts with P2 then P1, and mergeRoots
                                    // likewise.
                                    roots.add(
                                      0,
                                      otherRoot
                                    );
                                    root.children.add(otherRoot);
                                    mergeRoots.add(0, otherRoot);
                                    ++estimatedAllRoots;
                                }
                            }

                            // A step with a previous commit moves the walker to that commit, its
                            // path there (different after a rename) and its blob; otherwise this
                            // root's history ends.
                            if (step.previousCommit != null) {
                                walkerCommit = step.previousCommit;
                                walkerPath = step.previousPath;
                                walkerRevisionId = step.previousRevisionId;
                            }
                            else {
                                walkerCommit = null;
                            }

                            Cancellation.throwIfCancelled(cancelToken);
                        }

                        // Only the first root is checked for having binary content in every
                        // revision.
                        if (root == firstRoot && differ.isAllBinary()) {
                            throw new ProcessException("Can't blame binary files.", "All revisions of " + path + " have binary content.");
                        }

                        final Link2 connected = root.connection;
                        // The argument is true only when the walk ended without connecting to an
                        // earlier root.
                        differ.finish(connected == null);
                        if (!root.structure.hasContent()) {
                            logger.warn("Empty structure encountered for " + root.commit.name());
                        }

                        // Lines are copied from the connected root now only if the connected
                        // revision is fully attributed; otherwise this is left to mergeRoots.
                        if (connected != null && isFinished(connected.node, connected.revision)) {
                            linkLines(root);
                        }

                        // Finishing this root may make the front merge root ready, so pending
                        // merges are retried after every walked root.
                        mergeRoots(mergeRoots, "    ");

                        if (logger.isDebugEnabled()) {
                            logger.debug("  Processed " + root.commit + ", finished nodes:");
                            for (final Revision r : root.structure.getRevisions()) {
                                if (isFinished(root, r)) {
                                    logger.debug("    " + r.getRevisionId() + " is finished node.");
                                }
                            }
                        }
                    }
                    else {// there is no starting revision, so cut the walk
                        // A merge root whose parent lacks the file has nothing to walk, so only
                        // pending merges are retried; for the first root a missing file is an
                        // error.
                        if (root.link != null) {
                            mergeRoots(mergeRoots, "  ");
                        }
                        else {
                            throw new ProcessException("File '" + root.path + "' not found");
                        }
                    }
                }

                root = roots.size() > 0 ? roots.remove(0) : null;
                ++processedRoots;
            }

            // Once the worklist is empty every merge root must have been folded back; any left
            // over fails the whole blame, listing them.
            mergeRoots(mergeRoots, "  ");
            if (!mergeRoots.isEmpty()) {
                throw new ConfigurationException(mergeRoots.toString());
            }
        }
        catch (IOException ioException) {
            throw new ProcessException(ioException);
        }
        finally {
            revWalk.release();
        }

        BlameDumper.dumpBlame(firstRoot.structure);

        // Other roots' results reach this structure only through the line copies and mappings done
        // while merging.
        return firstRoot.structure;
    }

    // private ================================================================

    private void mergeRoots(
      final List<WalkNode> mergeRoots,
      final String prefix
    )
      throws IOException
    {
        // Handles merge roots strictly from the front and stops at the first unready one, leaving
        // it and all later ones for the next call. A root is ready when it has a structure and
        // either no connection or a fully attributed connected revision.
        while (mergeRoots.size() > 0) {
            final WalkNode mergeRoot = mergeRoots.get(0);
            logger.debug(prefix + "Trying to merge " + mergeRoot);

            if (mergeRoot.structure == null) {
                logger.debug(prefix + "Has no structure.");
                break;
            }

            final Link2 connected = mergeRoot.connection;

            if (connected == null || isFinished(connected.node, connected.revision)) {
                logger.debug(prefix + "Merging root-to-merge " + mergeRoot);

                final LineMapping forwardMapping;

                // A connected root first completes its own lines from the ancestor, and its
                // mapping then runs from the merge commit through this root's commit to the
                // connection commit; an unconnected root maps only from the merge commit to its
                // own commit.
                if (connected != null) {
                    // take over the revisions of the connected ancestor
                    linkLines(mergeRoot);

                    // mapping from merge root's child commit
                    final Link2 link = checkNotNull(mergeRoot.link);
                    final Link2 connectedBackLink = mergeRoot.connection;
                    forwardMapping = LineMapping.create(
                      link.commit,
                      link.path,
                      mergeRoot.commit,
                      mergeRoot.path,
                      connectedBackLink.commit,
                      connectedBackLink.path,
                      repository
                    );
                }
                else {
                    // mapping from merge root's child commit back to the merge root
                    final Link2 link = checkNotNull(mergeRoot.link);
                    forwardMapping = LineMapping.create(
                      link.commit,
                      link.path,
                      mergeRoot.commit,
                      mergeRoot.path,
                      null,
                      null,
                      repository
                    );
                }

                // Without a mapping, every still-unattributed line of the merge revision gets the
                // line list's fallback revision.
                if (forwardMapping == null) {// no luck to get mapping, they're done
                    fillUnmatched(mergeRoot);
                }
                else {
                    // Mapping requires this root's last revision to be fully attributed; otherwise
                    // the state tree is logged and blaming fails.
                    final boolean finished = isFinished(mergeRoot, lastRevision(mergeRoot));
                    if (!finished) {
                        dumpState(mergeRoot);
                        throw new ConfigurationException();
                    }
                    applyLineMapping(mergeRoot, forwardMapping);
                }

                // Removal follows handling, so a break leaves the entry at the front for the next
                // call.
                mergeRoots.remove(0);
            }
            else {
                if (logger.isDebugEnabled()) {
                    logger.debug(prefix + "  Is not finished (connected.root=" + connected.node + ";connected.revision=" + connected.revision + ")");
                    final LineList lines = mergeRoot.structure.getLines(connected.revision);
                    for (int i = 0; i < lines.size(); ++i) {
                        final Line line = lines.get(i);
                        if (line.getRevision() == null) {
                            logger.debug(prefix + "    " + line.toString() + " has no revision");
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    // private ================================================================

    // assigns the linked revision to all lines of it that have no revision yet
    private static void connectRoot(final WalkNode root, final Map<RevisionId, RevisionEntry> revisions) {
        final Link2 link = checkNotNull(root.link);
        final WalkNode parent = link.node;

        // This is the revision recorded for the merge commit, the link's commit, by the root that
        // walked it.
        final Revision revision = checkNotNull(revisions.get(Shas.wrap(link.commit))).revision;

        final Structure structure = parent.structure;
        final List<Revision> revs = structure.getRevisions();

        // The revision just before it in the parent's list must already be fully attributed, else
        // the tree is dumped and blaming fails; at index 0 there is nothing to check.
        final int idx = revs.indexOf(revision);
        if (idx > 0 && !isFinished(parent, revs.get(idx - 1))) {
            dumpState(root);
            throw new ConfigurationException();
        }

        final LineList lines = structure.getLines(revision);
        for (int i = 0; i < lines.size(); ++i) {
            final Line line = lines.get(i);
            if (line.getRevision() == null) {
                line.setRevision(revision);
            }
        }
        checkState(isFinished(parent, revision));
    }

    /**
     * The wrapped commit id is the key for both seen and revisions.
     */
    private static RevisionId toCommitId(final RevCommit commit) {
        return Shas.wrap(commit.toObjectId());
    }

    /**
     * This and lastRevision assume the structure holds at least one revision; on an empty list get
     * throws.
     */
    private static Revision firstRevision(final WalkNode root) {
        return root.structure.getRevisions().get(0);
    }

    @NotNull
    private static Revision lastRevision(final WalkNode root) {
        final List<Revision> revisions = root.structure.getRevisions();
        return revisions.get(revisions.size() - 1);
    }

    /**
     * Walks back through parents holding the identical blob until a commit where the content
     * changes, the file appears, or history ends. Parents are tried in order: one with the same
     * blob moves the walker there and restarts; a step with a previous commit is taken at once; a
     * step without one is accepted only from the last parent. Example: a merge whose first parent
     * lacks the file and has no rename, while its second parent has the same blob, continues in
     * the second parent.
     */
    @NotNull
    private static BlameStep findFinishedStep(
      final RevCommit initialCommit,
      final FilePath initialPath,
      final RevisionId initialRevision,
      final Set<RevisionId> seen,
      final TreeWalk treeWalk,
      final RevWalk revWalk,
      final RenameDetection renameDetection
    )
      throws IOException
    {
        RevCommit walkerCommit = initialCommit;
        FilePath walkerPath = initialPath;

        outer:
        while (true) {
            if (walkerCommit.getParentCount() == 0) {// initial commit
                return BlameStep.single(walkerCommit, walkerPath, initialRevision);
            }

            final RevCommit first = revWalk.parseCommit(walkerCommit.getParent(0));
            for (int i = 0; i < walkerCommit.getParentCount(); ++i) {
                final RevCommit parent = revWalk.parseCommit(walkerCommit.getParent(i));

                final WalkStep<BlameStep, RevCommit, FilePath> step = chooseStep(
                  walkerCommit,
                  walkerPath,
                  parent,
                  initialRevision,
                  treeWalk,
                  renameDetection
                );

                final BlameStep finalStep = step.getFirst();
                if (finalStep != null) {// walk here is done.
                    if (finalStep.previousCommit != null || i >= walkerCommit.getParentCount() - 1) {
                        // Returning marks the first parent as seen, even when a later parent
                        // produced the step.
                        seen.add(toCommitId(first));
                        return finalStep;
                    }
                }
                else {
                    walkerCommit = step.getSecond();
                    walkerPath = step.getThird();
                    // The followed parent is marked seen, so a merge root starting there is later
                    // connected instead of walked.
                    seen.add(toCommitId(parent));
                    continue outer;
                }
            }
        }
    }

    /**
     * Compares the file's blob in one parent with the walker's blob and returns either a finished
     * BlameStep first, or no step plus the parent and path to continue from. A pair step records a
     * change from the parent; a single step follows no older version.
     */
    @NotNull
    private static WalkStep<BlameStep, RevCommit, FilePath> chooseStep(
      final RevCommit commit,
      final FilePath path,
      final RevCommit other,
      final RevisionId objectId,
      final TreeWalk treeWalk,
      final RenameDetection renameDetection
    )
      throws IOException
    {
        final RevisionId otherId = findBlobId(other, path, treeWalk);
        // A null otherId never equals objectId, so a parent lacking the path goes to the else
        // branch.
        if (objectId.equals(otherId)) {// same blob
            if (other.getParentCount() > 0) {
                return new WalkStep(
                  null,
                  other,
                  path
                );
            }
            else {// there is no "next" commit, this is the initial commit
                return new WalkStep(
                  BlameStep.single(
                    other,
                    path,
                    otherId
                  ),
                  null, null
                );
            }
        }
        else {// blob differs from the parent's one
            if (otherId != null) {// changed between the parent and this commit
                return new WalkStep(
                  BlameStep.pair(
                    commit,
                    path,
                    objectId,
                    other,
                    path,
                    otherId
                  ),
                  null, null
                );
            }
            else {// the file does not exist at this path in the parent, so look for the path it was renamed from
                final RenameInfo renameInfo = renameDetection.detectFor(
                  other.getTree(),
                  commit.getTree(),
                  path
                );

                // Without a rename the file first appears at this commit, so the step has no
                // previous commit.
                if (renameInfo == null) {
                    return new WalkStep(
                      BlameStep.single(
                        commit,
                        path,
                        objectId
                      ),
                      null, null
                    );
                }

                final FilePath otherPath = renameInfo.getOldPath();
                // A detected rename must give a path that holds a blob in the parent; checkNotNull
                // fails otherwise.
                final RevisionId otherId2 = checkNotNull(findBlobId(other, otherPath, treeWalk));
                if (!objectId.equals(otherId2)) {// renamed and changed
                    return new WalkStep(
                      BlameStep.pair(
                        commit,
                        path,
                        objectId,
                        other,
                        otherPath,
                        otherId2
                      ),
                      null, null
                    );
                }
                else {
                    if (other.getParentCount() == 0) {// renamed only, and the parent is an initial commit
                        return new WalkStep(
                          BlameStep.single(
                            other,
                            otherPath,
                            otherId2
                          ),
                          null, null
                        );
                    }

                    return new WalkStep(
                      null,
                      other,
                      otherPath
                    );
                }
            }
        }
    }

    @Nullable
    private static RevisionId findBlobId(
      final RevCommit initialCommit,
      final FilePath path,
      final TreeWalk treeWalk
    )
      throws IOException
    {
        // Walks the commit's tree with a path filter and returns the blob id at that exact path,
        // or null when it is missing or not a blob. The shared TreeWalk's filter and position are
        // replaced on every call.
        final PathFilter pathFilter = PathFilter.create(path.getPath());
        final MutableObjectId result = new MutableObjectId();

        treeWalk.setFilter(pathFilter);
        treeWalk.reset(initialCommit.getTree());
        while (treeWalk.next()) {
            if (pathFilter.isDone(treeWalk)) {
                if (treeWalk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB) {
                    return null;// can also be a commit link for submodules
                }

                // The id is read into the mutable holder and copied to an immutable ObjectId
                // before wrapping.
                treeWalk.getObjectId(
                  result,
                  0
                );
                return Shas.wrap(result.toObjectId());
            }
            if (treeWalk.isSubtree()) {
                treeWalk.enterSubtree();
            }
        }

        return null;
    }

    private static void linkLines(final WalkNode mergeRoot) {
        // Copies revisions index by index from the connected revision's lines in the ancestor into
        // this root's first-revision lines that have none. Both lists must be equally long and the
        // ancestor's fully attributed. Example: node lines [none, r1] and ancestor lines [a, b]
        // give [a, r1].
        final Link2 connected = mergeRoot.connection;

        final Revision firstRevision = firstRevision(mergeRoot);
        final LineList nodeLines = mergeRoot.structure.getLines(firstRevision);
        final LineList ancestorLines = connected.node.structure.getLines(connected.revision);

        checkState(nodeLines.size() == ancestorLines.size());

        checkState(isFinished(connected.node, connected.revision));
        for (int i = 0; i < nodeLines.size(); ++i) {
            final Line nodeLine = nodeLines.get(i);
            final Line ancestorLine = ancestorLines.get(i);

            if (nodeLine.getRevision() == null) {
                nodeLine.setRevision(ancestorLine.getRevision());
            }
        }
    }

    private static boolean isFinished(final WalkNode root, final Revision revision) {
        // A revision is finished when each of its lines in this root's structure has a revision; a
        // revision without lines counts as finished.
        final LineList lines = root.structure.getLines(revision);
        for (int i = 0; i < lines.size(); ++i) {
            final Line line = lines.get(i);
            if (line.getRevision() == null) {
                return false;
            }
        }
        return true;
    }

    private static void applyLineMapping(final WalkNode root, @NotNull final LineMapping lineMapping) {
        // Fills the unattributed lines of the merge revision in the linked root by mapping each
        // line index into this root's last revision.
        final Link2 connected = checkNotNull(root.link);
        final Structure ancestorStructure = connected.node.structure;
        final Revision revision = connected.revision;
        final LineList ancestorLines = checkNotNull(ancestorStructure.getLines(revision));

        final Revision lastRevision = lastRevision(root);
        final LineList nodeLines = checkNotNull(root.structure.getLines(lastRevision));

        final int ancestorLinesSize = ancestorLines.size();
        for (int i = 0; i < ancestorLinesSize; ++i) {
            final Line ancestorLine = ancestorLines.get(i);

            if (ancestorLine.getRevision() == null) {
                // A line the mapping cannot place gets the fallback revision and a warning.
                final Integer mappedIndex = lineMapping.map(i);

                if (mappedIndex == null) {
                    logger.warn("Could not transform " + i + " from " + connected.commit.name() + " to " + root.commit.name());
                    ancestorLine.setRevision(ancestorLines.getFallbackRevision());
                }
                else {
                    int pos = (int)mappedIndex;
                    checkState(pos <= nodeLines.size());
                    if (pos == nodeLines.size()) {
                        --pos;
                    }
                    final Line nodeLine = nodeLines.get(pos);

                    // Only matching lines take the node line's revision, with the merge revision
                    // as origin; otherwise the line stays unattributed.
                    if (Line.matches(ancestorLine, nodeLine)) {
                        ancestorLine.setRevision(nodeLine.getRevision());
                        ancestorLine.setOrigin(revision);
                    }
                }
            }
        }
    }

    private static void fillUnmatched(final WalkNode root) {
        // Used when no line mapping exists: every unattributed line of the merge revision in the
        // linked root gets the fallback revision.
        final Link2 connected = checkNotNull(root.link);
        final LineList lines = checkNotNull(connected.node.structure.getLines(connected.revision));

        final int linesSize = lines.size();
        for (int i = 0; i < linesSize; ++i) {
            final Line line = lines.get(i);

            if (line.getRevision() == null) {
                line.setRevision(lines.getFallbackRevision());
            }
        }
    }

    private static void dumpState(final WalkNode root) {
        logger.info("State");

        // Every spawned root has a link, so following links ends at the first root and the whole
        // tree is dumped from there.
        WalkNode top = root;
        while (top.link != null) {
            top = top.link.node;
        }
        dumpNode(top, 0);
    }

    private static void dumpNode(final WalkNode root, final int indent) {
        // Logs one root as commit id and revision count, or as not yet processed, then each
        // revision marked * when finished and - otherwise, reversed when the structure is
        // reversed. Merge roots linked to a revision appear beneath it four spaces deeper, and any
        // connection is shown last.
        final StringBuilder builder = new StringBuilder();

        builder.append(Strings.pad("", indent, ' '));
        builder.append("<");
        builder.append(Shas.wrap(root.commit.getId()));
        builder.append("> ");

        final Structure structure = root.structure;
        if (structure != null) {
            builder.append(root.structure.getRevisions().size());
            builder.append(" revisions");
        }
        else {
            builder.append("not yet processed");
        }
        logger.info(builder.toString());

        if (structure == null) {
            return;
        }

        final List<Revision> revisions = new ArrayList<Revision>(structure.getRevisions());
        if (structure.isReversed()) {
            CollectionSorter.reverse(revisions);
        }
        for (final Revision revision : revisions) {
            final RevisionId revisionId = revision.getRevisionId();
            final boolean finished = isFinished(root, revision);
            final StringBuilder b = new StringBuilder();
            b.append(Strings.pad("", indent, ' '));
            b.append(finished ? "*" : "-");
            b.append(revisionId);
            logger.info(b.toString());
            // children holds the merge roots this root spawned; each is printed under the revision
            // its link points to.
            for (final WalkNode node : root.children) {
                final Link2 connected = checkNotNull(node.link);
                if (connected.node == root && connected.revision.equals(revision)) {
                    dumpNode(node, indent + 4);
                }
            }
        }

        final Link2 connected = root.connection;
        if (connected != null) {
            logger.info(Strings.pad("", indent, ' ') + "... " + " " + connected.revision + "@" + connected.node);
        }
    }

}
