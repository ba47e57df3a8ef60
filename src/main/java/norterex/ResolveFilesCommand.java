/*
 * Applies one chosen resolution to the conflicted paths of a repository. Paths are sorted by
 * whether a side deleted the file. Paths missing on the chosen side are removed, the chosen side
 * is checked out for the rest, and everything left is staged on request. ASIS and any other choice
 * do no removal or checkout, so they can only stage.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ResolveFilesCommand extends GroupedOperation {
    private final ResolveChoice choice;
    private final boolean stage;

    public ResolveFilesCommand(Collection files, ResolveChoice resolveChoice, boolean stage) {
        super(files);
        this.choice = resolveChoice;
        this.stage = stage;
    }

    @Override
    protected void process(List list, LocalRepository localRepository, OperationReporter progress, ResultReporter completion, Flags flags, CancelToken cancelToken) throws ProcessException {
        GitOperationBase.LOG.info("Resolve " + list + " (resolveChoice=" + this.choice + ";stage=" + this.stage + ')');
        List theirsMissing = new ArrayList();
        List oursMissing = new ArrayList();
        List remaining = new ArrayList();
        // Status is computed once for the whole list. Paths without a status, or not conflicted,
        // are skipped here but still reported at the end.
        GitStatus statusMap = GitStatus.create(localRepository.createWorkTreeView(), new CancellationAdapter(cancelToken));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            FilePath filePath = (FilePath) it.next();
            IndexStatusEntry indexStatusEntry = statusMap.getStatus(filePath);
            if (indexStatusEntry != null) {
                IndexRecord indexStatus = indexStatusEntry.getIndexStatus();
                if (indexStatus.getStatus() == GitFileStatusType.conflicted) {
                    ConflictStatus conflictStatus = indexStatus.getConflictStatus();
                    if (conflictStatus == ConflictStatus.DELETED_BY_THEM) {
                        theirsMissing.add(filePath);
                    } else if (conflictStatus == ConflictStatus.DELETED_BY_US) {
                        oursMissing.add(filePath);
                    } else if (conflictStatus == ConflictStatus.BOTH_DELETED) {
                        // A file deleted on both sides belongs to both lists, so it is removed
                        // under either choice and never checked out.
                        theirsMissing.add(filePath);
                        oursMissing.add(filePath);
                    } else {
                        remaining.add(filePath);
                    }
                }
            }
        }
        ConflictSide conflictSide = null;
        if (this.choice == ResolveChoice.OURS) {
            conflictSide = ConflictSide.ours;
            if (this.stage) {
                localRepository.createRmCommand().remove(oursMissing, false, true, progress.getStatus(), Flags.DEFAULT);
            }
            // Example with OURS: a is DELETED_BY_US, b is DELETED_BY_THEM, c is another conflict.
            // Then a is removed, and remaining becomes [c, b] minus [a] = [c, b]. Our side is
            // checked out for c and b, and both are staged.
            remaining.addAll(theirsMissing);
            remaining.removeAll(oursMissing);
        } else if (this.choice == ResolveChoice.THEIRS) {
            conflictSide = ConflictSide.theirs;
            if (this.stage) {
                localRepository.createRmCommand().remove(theirsMissing, false, true, progress.getStatus(), Flags.DEFAULT);
            }
            remaining.addAll(oursMissing);
            remaining.removeAll(theirsMissing);
        }
        // Nothing is checked out for ASIS, since conflictSide stays null.
        if (conflictSide != null && remaining.size() > 0) {
            localRepository.createCheckoutCommand().checkoutConflictSide(remaining, conflictSide, progress.getStatus(), ProgressRange.of(flags, 0L, 2L));
        }
        // Under ASIS, remaining holds only conflicts that are not deletions, so deletion conflicts
        // are left unstaged.
        if (this.stage && remaining.size() > 0) {
            localRepository.createAddCommand().stageFiles(remaining, true, false, progress.getStatus(), ProgressRange.of(flags, 1L, 2L));
        }
        // The whole input list is reported, including the paths that were skipped.
        completion.report(list, Detail.INDEX, false);
    }
}
