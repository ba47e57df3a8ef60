/*
 * Snapshot of a repository's branches, tags, bookmarks, current branch and active bookmark. read
 * produces it from the output of the sgbranches command through BranchesStateReader. The lists are
 * exposed as unmodifiable views, and the find methods search them linearly.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import lombok.SneakyThrows;

public class BranchesState {

    private final List branches;
    private final HgRefName currentBranch;
    private final List tags;
    private final List bookmarks;
    private final HgRefName activeBookmark;
    private final HgRefName activeBookmarkHead;

    public static HgRefName getCurrentBranch(
            final BranchesState state) {
        // Returns null both for a null state and for a state that has no current branch.
        return state != null ? state.currentBranch : null;
    }

    public static HgRefName activeBookmarkHeadOf(
            final BranchesState state) {
        // Null-tolerant in the same way. The reader sets the head only when the active bookmark
        // sits on a working-directory head.
        return state != null ? state.activeBookmarkHead : null;
    }

    @SneakyThrows
    public static BranchesState read(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final CommandRunner cr) {
        // Runs the command with the extension of the same name enabled. SneakyThrows lets any
        // checked failure from the run propagate without being declared.
        final HgCommand command = new HgCommand("sgbranches", cr);
        command.addExtension("sgbranches");
        return (BranchesState) command.runForResult(new BranchesStateReader());
    }

    BranchesState(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final List _branches,
            final HgRefName _currentBranch,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final List _tags,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final List _bookmarks,
            final HgRefName _activeBookmark,
            final HgRefName _activeBookmarkHead) {

        this.branches = _branches;
        this.currentBranch = _currentBranch;
        this.tags = _tags;
        this.bookmarks = _bookmarks;
        this.activeBookmark = _activeBookmark;
        this.activeBookmarkHead = _activeBookmarkHead;
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public List getBranches() {
        // Views over the constructor's lists: callers cannot change them through these, but the
        // backing lists are shared.
        return Collections.unmodifiableList(this.branches);
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public List getTags() {
        return Collections.unmodifiableList(this.tags);
    }

    public BranchEntry findBranch(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final HgRefName branch) {
        // Returns the first entry whose name equals branch, or null if there is none; a null
        // argument throws NullPointerException.
        for (Object b : branches) {
            BranchEntry be = (BranchEntry) b;
            if (branch.equals(be.getBranch())) {
                return be;
            }
        }
        return null;
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public List getBookmarks() {
        return Collections.unmodifiableList(this.bookmarks);
    }

    public HgRefName getActiveBookmark() {
        return this.activeBookmark;
    }

    public HgRefName getActiveBookmarkHead() {
        return this.activeBookmarkHead;
    }

    public BookmarkEntry findBookmark(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final HgRefName branch) {
        // The same first-match search, over bookmark names.
        for (Object b : this.bookmarks) {
            BookmarkEntry be = (BookmarkEntry) b;
            if (branch.equals(be.getName())) {
                return be;
            }
        }
        return null;
    }
}
