/*
 * Background refresh job that reads the branch, bookmark, tag and shelf state of one repository
 * and hands it to the tree's BranchManager on the SWT thread. loadBranches opens a prioritized
 * session, gathers every revision the refs point at and loads their commit records in one call. It
 * then builds one RefItem per bookmark, closed head, listed branch and tag, plus shelf nodes with
 * the newest first when the shelve extension is enabled. Its finally block closes the session and
 * posts a ContentUpdater, so the manager gets content even when loading fails partway. refresh
 * turns a ProcessException into a LoadErrorReporter shown in the result window.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BranchTreeLoader implements RefreshSource {

    /**
     * Logs bookmarks that are skipped because no commit record was found.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger(
                    "norterex.hg.branch");

    private final PrioritizedSessionFactory repositoryContext;
    //#if ASSERTIONS
    //$@NotNull
    //#endif
    final RepositoryFileMapper repository;
    private final ParentWindow resultSink;
    //#if ASSERTIONS
    //$@NotNull
    //#endif
    final BranchManager callback;

    public BranchTreeLoader(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final RepositoryFileMapper repository,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final PrioritizedSessionFactory repositoryContext,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ParentWindow resultSink,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final BranchManager callback) {


        this.repository = repository;
        this.repositoryContext = repositoryContext;
        this.resultSink = resultSink;
        this.callback = callback;
    }

    @Override
    public String getTitle() {
        return "Hg-Tag-Branch-Browser";
    }

    @Override
    public void refresh(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final CancelToken cancelToken) {
        // loadBranches returns null on every path, so a successful load shows nothing here; the
        // data arrives through ContentUpdater instead.
        try {
            final ActionHandler handler = loadBranches();
            if (handler != null) {
                resultSink.show(handler);
            }
        } catch (final ProcessCancelledException e) {
            // A cancellation is logged at info and warn level and is not shown to the user.
            RepositoryTask.log.info("Operation cancelled.");
            RepositoryTask.log.warn(e.getMessage(), e);
        } catch (final ProcessException e) {
            RepositoryTask.log.error(e.getMessage(), e);
            // Other process failures are logged and then shown as an error handler in the result
            // window.
            resultSink.show(new LoadErrorReporter(this, e));
        }
    }

    private ActionHandler loadBranches() throws ProcessException {
        final List/*<BranchItem>*/ list = new ArrayList();
        final List/*<ShelveNode>*/ shelves = new ArrayList();

        // Opens a session for this repository through the factory; the finally block closes it.
        final HgSession session = repositoryContext.createPrioritizedSession(repository, 2);

        // This wraps the same list objects that are filled below. If a step throws, the content
        // posted from finally holds whatever items were added before the failure; with no hg
        // directory it stays empty.
        BranchTreeContent content = new BranchTreeContent(list, shelves);

        try {
            final Repository5 conn = session.getConnection();

            if (conn.hasHgDir()) {
                final RevisionId headId = conn.getHeadRevisionOrNull();
                final HgRefName currentBranch = conn.getBranch();
                final BranchesState dirState = conn.getDirState();
                final HgRefName activeBookmarkHead = dirState.getActiveBookmarkHead();

                // Collects every revision that bookmarks, branch heads and tags point at, so their
                // commit records load in a single call; the set drops duplicates when several refs
                // share a revision.
                final Set/*<RevisionId>*/ revisions = new HashSet();

                for (Object o1 : dirState.getBookmarks()) {
                    final BookmarkEntry bookmark = (BookmarkEntry) o1;
                    final RevisionId bookmarkId = bookmark.getRevision();
                    // A bookmark may have no revision, and null ids are left out of the set.
                    if (bookmarkId != null) {
                        revisions.add(bookmarkId);
                    }
                }

                for (Object o : dirState.getBranches()) {
                    final BranchEntry branch = (BranchEntry) o;
                    final List/*<BranchHead>*/ branchHeads = branch.getHeads();
                    for (Object o2 : branchHeads) {
                        BranchHead branchHead = (BranchHead) o2;
                        revisions.add(branchHead.getId());
                    }
                }

                for (Object o : dirState.getTags()) {
                    final RevisionRequest tag = (RevisionRequest) o;
                    revisions.add(tag.getRevision());
                }

                final Map/*<RevisionId, CommitRecord>*/ idMap = CommitInfoLoader.loadCommitIds(
                        conn,
                        revisions);
                // Becomes true once any bookmark equals the active bookmark head. The branch loop
                // below runs after this loop and reads the flag.
                boolean hasActiveBookmark = false;

                for (Object o : dirState.getBookmarks()) {
                    final BookmarkEntry bookmark = (BookmarkEntry) o;
                    final RevisionId bookmarkId = bookmark.getRevision();
                    CommitRecord _commitInfo = null;

                    if (bookmarkId != null) {
                        _commitInfo = (CommitRecord) idMap.get(bookmarkId);
                    }

                    final CommitRecord commitInfo = _commitInfo;
                    // A bookmark with no revision or no loaded record is logged and skipped
                    // instead of failing the load.
                    if (commitInfo == null) {
                        LOG.info("No commit info found for bookmark "
                                + bookmarkId + ".");
                        continue;
                    }

                    boolean active = ObjectUtil.equal(bookmark.getName(), activeBookmarkHead);
                    hasActiveBookmark |= active;
                    list.add(new BookmarkItem(bookmark, active, commitInfo));
                }

                for (Object o1 : dirState.getBranches()) {
                    final BranchEntry branch = (BranchEntry) o1;
                    final List/*<BranchHead>*/ branchHeads = branch.getHeads();

                    // For each branch, branchHead tracks the open head with the highest order.
                    // workingDirHead and headOrder track the open head whose revision equals the
                    // working directory's revision, if there is one.
                    BranchHead branchHead = null;
                    RevisionId workingDirHead = null;
                    Integer headOrder = null;

                    for (Object o2 : branchHeads) {
                        final BranchHead head = (BranchHead) o2;
                        final RevisionId branchHeadId = head.getId();
                        final boolean workingDir = ObjectUtil.equal(branchHeadId, headId);
                        // Closed heads become items of their own and take no part in choosing the
                        // branch head. Unlike with bookmarks, a missing commit record here throws.
                        if (head.isClosed()) {
                            final CommitRecord commit = (CommitRecord) Preconditions.checkNotNull(idMap.get(head.getId()));
                            list.add(new BranchRefItem(branch.getBranch(), head, workingDir, commit));
                            continue;
                        }

                        if (workingDir) {
                            workingDirHead = branchHeadId;
                            headOrder = head.getOrder();
                        }
                        // Keeps the highest order. For example, open heads with orders 5 and 3 and
                        // a closed head with 7 select the order 5 head.
                        if (branchHead == null || head.getOrder() > branchHead.getOrder()) {
                            branchHead = head;
                        }
                    }

                    // A branch is listed unless isClosed is TRUE, so open branches and branches
                    // with mixed heads (null) both appear. With no open head, the commit stays
                    // null.
                    if (!Boolean.TRUE.equals(branch.isClosed())) {
                        CommitRecord commit = null;
                        if (branchHead != null) {
                            commit = (CommitRecord) Preconditions.checkNotNull(idMap.get(branchHead.getId()));
                        }
                        // When an active bookmark head was found, the working-directory head and
                        // its order are passed as null.
                        list.add(new HgBranchItem(
                            branch,
                            ObjectUtil.equal(branch.getBranch(), currentBranch),
                            hasActiveBookmark ? null : workingDirHead,
                            hasActiveBookmark ? null : headOrder,
                            commit));
                    }
                }
                for (Object o1 : dirState.getTags()) {
                    final RevisionRequest tag = (RevisionRequest) o1;
                    // Each tag's revision must have a commit record; a missing one throws and ends
                    // the load.
                    final CommitRecord commit = (CommitRecord) Preconditions.checkNotNull(idMap.get(tag.getRevision()));
                    list.add(new TagRef(tag, commit));
                }

                // Shelves are listed only when the repository has the shelve extension.
                final ExtensionFilter extensionFilter = ExtensionFilter.load(conn);
                if (extensionFilter.hasExtension(ExtensionEntry.SHELVE)) {
                    for (Object o : session.createShelve().listShelves()) {
                        final ShelveInfo shelve = (ShelveInfo) o;
                        // Sorted insertion with ShelfDateComparator keeps the most recently
                        // modified shelf first.
                        CollectionSorter.insertSorted(shelves, new ShelfNode(shelve), new ShelfDateComparator(this), false);
                    }
                }
                // Rebuilds the content around the same lists, which are now filled.
                content = new BranchTreeContent(list, shelves);
            }
        } finally {
            // Runs on success and on failure alike: the session is closed first, and then the
            // content is posted to the SWT thread for ContentUpdater to apply.
            session.close();
            SwtThreads.runInSwtThread(new ContentUpdater(this, content));
        }

        return null;
    }

}
