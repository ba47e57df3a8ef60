/*
 * Builds, per revision, the ref labels a history graph shows: updateRefs rebuilds the index from a
 * branches state, and sortRefs then gives one commit its labels sorted by name. Tags, bookmarks
 * and branch heads are entered in that order. A flag carried across them stops branch heads from
 * being marked active once any bookmark or earlier head is active. When nothing was active, a
 * synthetic HEAD entry marks the current revision.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RefIndexBuilder {
    private final UserIndex fileRefs;
    private final UserIndex branchRefs;

    public RefIndexBuilder() {
        this.fileRefs = UserIndex.create();
        branchRefs = UserIndex.create();
    }

    public void onRevisionChanged(HgLogEntry entry, boolean done) {
    }

    public void sortRefs(final CommitNode network) {
        final RevisionId objectId = network.getObjectId();
        if (objectId == null) {
            return;
        }
        // The index's collection is copied into a new list, so sorting does not reorder the index
        // itself.
        final List pendingRefs = new ArrayList(fileRefs.get(objectId));
        Collections.sort(pendingRefs, RefNameComparator.INSTANCE);
        network.setPending(pendingRefs);
    }

    public void updateRefs(RevisionId currentRevision, final BranchesState refs) {
        if (currentRevision == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (refs == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Everything from a previous call is dropped first, so the index reflects only this state.
        fileRefs.clear();
        branchRefs.clear();

        final HgRefName currentBranch =
                BranchesState.getCurrentBranch(refs);

        for (RevisionRequest tag : (List<RevisionRequest>) refs.getTags()) {
            fileRefs.put(
                    tag.getRevision(),
                    new RefEntry(
                            tag.getRef().getShortId(),
                            tag.isDraft() ? RefType.tag_local : RefType.tag_global,
                            false,
                            false
                    ));
        }

        boolean bookmarkHead = false;
        for (final BookmarkEntry bookmark : (List<BookmarkEntry>)refs.getBookmarks()) {
            final RevisionId commitId = bookmark.getRevision();
            // Bookmarks without a revision are skipped.
            if (commitId != null) {
                final HgRefName name = bookmark.getName();

                final RefEntry reference = new RefEntry(
                        name.getShortId(),
                        RefType.bookmark,
                        ObjectUtil.equal(name, refs.getActiveBookmark()),
                        ObjectUtil.equal(name, refs.getActiveBookmarkHead())
                );
                // Once a bookmark is active, no branch head below is marked active and no HEAD
                // entry is added.
                bookmarkHead |= reference.isActive();
                fileRefs.put(commitId, reference);
            }
        }

        for ( BranchEntry branches : (List<BranchEntry>) refs.getBranches()) {

            for (BranchHead branchHead : (List<BranchHead>) branches.getHeads()) {

                final RefType kind;
                if (branchHead.getId().equals(currentRevision))
                    kind = RefType.head;
                else if (branchHead.isClosed())
                    kind = RefType.branch_closed;
                else
                    kind = RefType.branch;

                final HgRefName branch = branches.getBranch();

                // Example: with no active bookmark and current revision R a head of branch
                // default, that head gets kind head and active true. bookmarkHead turns true, so a
                // later head also equal to R gets active false.
                final boolean active = (!bookmarkHead) && (kind == RefType.head);
                bookmarkHead |= active;

                // Marks every head of the branch BranchesState reports as current, whether or not
                // that head is the current revision.
                final boolean current = currentBranch != null && currentBranch.equals(branch);

                fileRefs.put(branchHead.getId(), new RefEntry(branch.getShortId(), kind, active, current));
            }
        }

        // Example: the current revision is no branch head and no bookmark is active, so it gets a
        // HEAD entry that is both active and current.
        if (!bookmarkHead)
            fileRefs.put(currentRevision, new RefEntry("HEAD", RefType.head, true, true));
    }
}
