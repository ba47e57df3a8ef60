/*
 * Parses the token output of the sgbranches command into a BranchesState. The sections must arrive
 * in a fixed order, and expectToken checks each one: working-directory heads, current branch,
 * branches with their heads, tags, active bookmark, and bookmarks. For each branch it derives
 * closed and inactive flags and an order from the heads. It marks the active bookmark as a head
 * only when that bookmark's revision is one of the working-directory heads read first.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BranchesStateReader implements OutputParser {
    @Override
    public BranchesState parse(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final TokenReader reader) throws IOException {
        // Working-directory head revisions, kept only to test the active bookmark at the end.
        final Set/*<RevisionId>*/ dirHeads = new HashSet();

        reader.expectToken("heads", true);
        final int numDirHeads = reader.readInt();
        for (int i = 0; i < numDirHeads; i++) {
            dirHeads.add(Preconditions.checkNotNull(reader.readRevision()));
        }

        reader.expectToken("currentbranch", true);
        // An empty token means there is no current branch.
        final String _currentBranch = Strings.emptyToNull(reader.readToken());
        final HgRefName currentBranch = _currentBranch != null
                ? new HgRefName(_currentBranch) : null;

        final List/*<BranchEntry>*/ branches = new ArrayList();
        final List/*<RevisionRequest>*/ tags = new ArrayList();

        reader.expectToken("branches", true);
        final int numBranches = reader.readInt();
        for (int b = 0; b < numBranches; b++) {
            final HgRefName branch = new HgRefName(reader.readToken());
            final int numHeads = reader.readInt();
            final int sortOrder = reader.readInt();
            final List/*<BranchHead>*/ heads = new ArrayList();

            // Per-branch accumulators: the open and active flags are ints OR-ed with 1, and the
            // closed and inactive flags are booleans. Both orders start at -1, meaning no such
            // head has been seen yet.
            int headStatusOpenFlag = 0; // open
            boolean headStatusClosedFlag = false;
            int headStatusActiveFlag = 0; // active
            boolean headStatusInactiveFlag = false;
            int branchOrderOpen = -1;
            int branchOrderClosed = -1;

            for (int i = 0; i < numHeads; i++) {
                // Each head is read as order, revision, closed token, inactive token and commit
                // count.
                final int order = reader.readInt();
                final RevisionId id = Preconditions.checkNotNull(reader.readRevision());

                final String statusClosed = reader.readToken();
                final boolean headClosed = "closed".equals(statusClosed);

                final String statusInactive = reader.readToken();
                final boolean headInactive = "inactive".equals(statusInactive);

                final int commitCount = reader.readInt();

                final BranchHead head = new BranchHead(id, order, headInactive, headClosed, commitCount);
                heads.add(head);

                headStatusOpenFlag |= !headClosed ? 1 : 0;
                headStatusClosedFlag |= headClosed;
                headStatusActiveFlag |= !headInactive ? 1 : 0;
                headStatusInactiveFlag |= headInactive;

                if (!headClosed) {
                    branchOrderOpen = Math.max(branchOrderOpen, order);
                } else {
                    branchOrderClosed = Math.max(branchOrderClosed, order);
                }
            }

            // null means the heads are mixed
            final Boolean closed = headStatusOpenFlag != 0 && headStatusClosedFlag ? null : Boolean.valueOf(headStatusClosedFlag);
            // The same mixed-means-null rule applies to inactivity. For example, one open and one
            // closed head give closed null, two closed heads give TRUE, and a branch with no heads
            // gives FALSE for both.
            final Boolean inactive = headStatusActiveFlag != 0 && headStatusInactiveFlag ? null : Boolean.valueOf(headStatusInactiveFlag);

            // deterministic order, prefer open head orders
            final int branchCount = branchOrderOpen >= 0 ? branchOrderOpen : branchOrderClosed;

            // branchCount is the highest open-head order, or the highest closed one when no head
            // is open. For example, open 2 and closed 4 give 2, and with no heads it stays -1.
            final BranchEntry entry = new BranchEntry(branch, closed, inactive, branchCount, sortOrder, heads);
            branches.add(entry);
        }

        reader.expectToken("tags", true);

        final int numTags = reader.readInt();
        for (int t = 0; t < numTags; t++) {
            final HgRefName tag = new HgRefName(reader.readToken());
            final int order = reader.readInt();
            final RevisionId revision = Preconditions.checkNotNull(reader.readRevision());
            // Any token other than "local" marks the tag as not local.
            boolean local = "local".equals(reader.readToken());
            tags.add(new RevisionRequest(tag, revision, local, order));
        }

        reader.expectToken("activebookmark", true);

        final List/*<BookmarkEntry>*/ bookmarks = new ArrayList();

        // Unlike the current branch, where only an empty token means none, here a blank token also
        // means no active bookmark.
        final String _activeBookmark = Strings.nullIfBlank(reader.readToken());
        final HgRefName activeBookmark = _activeBookmark != null ? new HgRefName(_activeBookmark) : null;
        HgRefName activeBookmarkHead = null;

        reader.expectToken("bookmarks", true);
        final int numBookmarks = reader.readInt();
        for (int b = 0; b < numBookmarks; b++) {
            final HgRefName bookmark = new HgRefName(reader.readToken());
            // One integer per bookmark is read and discarded.
            reader.readInt();
            // This revision is not null-checked; the loader later skips bookmarks that have a null
            // revision.
            final RevisionId revision = reader.readRevision();
            final int distance = reader.readInt();
            bookmarks.add(new BookmarkEntry(bookmark, revision, distance));

            // If several entries carry the active bookmark's name, any one of them that sits on a
            // working-directory head sets the head.
            if (bookmark.equals(activeBookmark) && dirHeads.contains(revision)) {
                activeBookmarkHead = activeBookmark;
            }
        }

        return new BranchesState(branches, currentBranch, tags, bookmarks, activeBookmark, activeBookmarkHead);
    }

}
