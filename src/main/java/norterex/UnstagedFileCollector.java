/*
 * Status visitor that picks out, from the requested paths, those with work-tree changes still to
 * stage and appends them to a list the caller owns.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class UnstagedFileCollector extends FileStatusVisitor {

    /**
     * Copy of the requested paths; removing each path on first sight means it is considered at
     * most once, and paths never requested are ignored.
     */
    private final Set remaining;

    private final List unstaged;

    public UnstagedFileCollector(Collection collection, List list) {
        super(CancelToken.NONE);
        this.remaining = new HashSet(collection);
        this.unstaged = list;
    }

    @Override
    public void visit(@NotNull FullStatusEntry entry) {
        FilePath path = entry.getOrigPath();
        if (!this.remaining.remove(path)) {
            return;
        }
        IndexRecord indexStatus = entry.getIndexStatus();
        GitFileStatusType status = indexStatus != null ? indexStatus.getStatus() : null;
        StatusCode statusCode = entry.getWorkingTreeStatus().getStatusType();
        // A path added to the index but still reported untracked is left out; otherwise it is
        // staged when StatusCode.isKnown rejects its working-tree code.
        if (status == GitFileStatusType.added && statusCode == StatusCode.UNTRACKED) {
            return;
        }
        if (!StatusCode.isKnown(statusCode)) {
            this.unstaged.add(path);
        }
    }

    @Override
    public void visit(@NotNull FileStatusEntry entry) {
        FilePath path = entry.getPath();
        if (!this.remaining.remove(path)) {
            return;
        }
        if (!WorkTreeStatus.isIgnorable(entry.getWorkTreeStatus(), true)) {
            this.unstaged.add(path);
        }
    }
}
