/*
 * Decides which comparison a file entry is shown in and opens the two contents for it. resolveSide
 * is a static test of which comparison an entry can show at all. getSides picks a side from the
 * panel's preferred and current types and the conflict preference, and posts that choice through
 * ResolveRunnable. It then opens old and new streams from HEAD, the index or the working file.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

class HunkSourceResolver implements DiffContext {

    private final REntry entry;
    final StagingDiffPanel panel;
    private final boolean selectAutomatically;
    private final ConflictPreference conflictPreference;

    /**
     * When both sides are possible it returns the preferred one. A null result means the entry has
     * nothing to compare, and takeNextHunk skips such entries.
     */
    public static CompareMode resolveSide(REntry entry, CompareMode preferredSide) {
        GitFileStatusType indexStatus = entry.getIndexStatus();
        StatusCode worktreeStatus = entry.getWorktreeStatus();
        boolean inIndex = GitFileStatusType.isChange(indexStatus);
        // The worktree counts only when a regular file exists on disk.
        boolean inWorktree = entry.getFileEntry().getFile().isFile() && StatusCode.isModifiedOrAsHead(worktreeStatus);
        if (inIndex && inWorktree) {
            return preferredSide;
        } else if (inWorktree) {
            return CompareMode.workingTreeVsIndex;
        } else if (inIndex) {
            return CompareMode.indexVsHead;
        } else if (indexStatus == GitFileStatusType.unchanged && worktreeStatus == StatusCode.MISSING) {
            // A tracked, unchanged file missing from disk is shown against the index, as is an
            // untracked file with no index status.
            return CompareMode.workingTreeVsIndex;
        } else if (indexStatus == null && worktreeStatus == StatusCode.UNTRACKED) {
            return CompareMode.workingTreeVsIndex;
        } else {
            return null;
        }
    }

    protected HunkSourceResolver(@NotNull REntry entry, @NotNull StagingDiffPanel panel, boolean selectAutomatically, @NotNull ConflictPreference conflictPreference) {
        this.entry = entry;
        this.panel = panel;
        this.selectAutomatically = selectAutomatically;
        this.conflictPreference = conflictPreference;
    }

    @Override
    public RepositoryFileMapper getFileMapper() {
        return this.entry.getFileRef();
    }

    @Override
    public FilePath getPath() {
        return this.entry.getFileEntry().getPath();
    }

    @Override
    public DiffSides getSides(LocalRepository repo) throws ProcessException {
        CompareMode side;
        CompareMode preferredSide = this.panel.getCompareType();
        Set<CompareMode> possibleSides = new HashSet<>();
        if (GitFileStatusType.isChange(entry.getIndexStatus())) {
            possibleSides.add(CompareMode.indexVsHead);
        }
        // Candidate sides are indexVsHead when the index status is a change, and
        // workingTreeVsIndex when StatusCode.isKnown is false for the worktree status.
        if (!StatusCode.isKnown(this.entry.getWorktreeStatus())) {
            possibleSides.add(CompareMode.workingTreeVsIndex);
        }
        CompareMode currentSide = this.panel.getCurrentCompareType();
        // NONE, which every setCurrentCompareType call sets, keeps the side already shown and
        // posts nothing. A null preference, as before the first conflict update, takes the
        // resolving branch.
        if (this.conflictPreference == ConflictPreference.NONE) {
            side = currentSide;
        } else {
            // Worked example: an index-only change, auto-select on, PREFER_DEFINED and preferred
            // workingTreeVsIndex give candidates {indexVsHead}; the preferred side is not among
            // them, so indexVsHead is picked.
            boolean autoSelect = !possibleSides.isEmpty() && this.selectAutomatically;
            if (!autoSelect) {
                side = preferredSide;
            } else if (possibleSides.contains(currentSide) && this.conflictPreference == ConflictPreference.PREFER_CURRENT) {
                side = currentSide;
            } else if (possibleSides.contains(preferredSide)) {
                side = preferredSide;
            } else {
                // This branch is reached only when the set is non-empty and holds neither the
                // preferred side nor, under PREFER_CURRENT, the current one.
                Preconditions.checkState(possibleSides.size() == 1);
                side = possibleSides.iterator().next();
            }
            // The panel switch runs on the SWT thread. Applying it resets the preference to NONE,
            // so later loads keep this side.
            SwtThreads.runInSwtThread(new ResolveRunnable(this, side));
        }
        FilePath path = this.entry.getFileEntry().getPath();
        InputStreamSupplier oldModel;
        InputStreamSupplier newModel;
        if (side == CompareMode.workingTreeVsIndex) {
            oldModel = openIndexOrHead(repo, path);
            Pair snapshot = FileSnapshot.readContent(repo.getSettings().toFile(path), repo.getParent(), repo);
            // The new side is the first element of the working-file snapshot, or null when no
            // snapshot is read.
            newModel = snapshot != null ? (InputStreamSupplier) snapshot.getFirst() : null;
        } else if (side == CompareMode.indexVsHead) {
            oldModel = ContentStream.tryOpen(repo, path, IndexOrRevision.HEAD);
            newModel = openIndexOrHead(repo, path);
        } else {
            throw new ConfigurationException();
        }
        return new DiffSides(oldModel, newModel, side == CompareMode.workingTreeVsIndex, true);
    }

    private static InputStreamSupplier openIndexOrHead(LocalRepository repo, FilePath path) throws ProcessException {
        ContentStream indexModel = ContentStream.tryOpen(repo, path, IndexOrRevision.INDEX);
        // Falls back to HEAD when the index yields no content but the repository file access knows
        // the path.
        return indexModel == null && repo.createFileAccess().isKnown(path) ? ContentStream.tryOpen(repo, path, IndexOrRevision.HEAD) : indexModel;
    }
}
