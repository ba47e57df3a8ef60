/*
 * Commits a set of file paths in one repository: it finds which of them still have unstaged
 * work-tree changes, stages those, swaps switched submodule paths for the repository root,
 * commits, resets the message formatter and optionally pushes. process drives these phases in that
 * order. reconfigureSubmodules edits the staging list and the commit and report sets that process
 * owns, so it must run before staging starts.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

final class CommitOperation extends GroupedOperation {
    private final CommitMessageFormatter options;
    private final boolean amend;
    private final boolean signOff;
    private final PushCommand hook;

    public CommitOperation(Collection paths, CommitMessageFormatter mode, boolean amend, boolean signOff, @Nullable PushCommand hook) {
        super(paths);
        this.options = mode;
        this.amend = amend;
        this.signOff = signOff;
        this.hook = hook;
    }

    @Override
    protected void process(List list, LocalRepository repository, OperationReporter reporter, ResultReporter tracker, Flags flags, CancelToken cancelToken) throws ProcessException {
        log.debug("Commit " + list + " (amend=" + this.amend + ";signOff=" + this.signOff + ")");
        List toStage = new ArrayList();
        StatusList statusList = StatusList.of(list);
        RepoContext repoContext = RepoContext.fromRepository(repository.createWorkTreeView().getLocalRepository());
        StatusMap statusMap = StatusMap.scan(repoContext, true, repository.getPathProvider());
        statusList.add(statusMap.getRootLocation(), Detail.PATHS);
        StatusScanner2 scanner = StatusScanner2.create(statusList, new StatusScanContext(repository.getValidRepository(), repository.getRepoOptions()), new CancelCheck(cancelToken));
        // UnstagedFileCollector appends to toStage each requested path whose scanned status shows
        // a work-tree change, so toStage is filled by this call.
        scanner.scan(scanner.getIgnoreRules(), new UnstagedFileCollector(list, toStage));
        // paths is the set reported back at the end and filesToCommit is the set handed to the
        // commit; both start as the requested paths and may later gain the root location.
        HashSet paths = new HashSet(list);
        HashSet filesToCommit = new HashSet(list);
        reconfigureSubmodules(statusMap, toStage, filesToCommit, paths, scanner, repository, reporter);
        // Progress has one step per phase that will actually run: with files to stage and a push
        // hook, steps is 3, and staging takes step 0, the commit step 1 and the push step 2.
        int steps = 1;
        if (toStage.size() > 0) {
            ++steps;
        }
        if (this.hook != null) {
            ++steps;
        }
        int step = 0;
        log.debug("Files to stage " + toStage);
        if (toStage.size() > 0) {
            repository.createAddCommand().stageFiles(toStage, true, true, reporter.getStatus(), ProgressRange.of(flags, step, steps));
            ++step;
        }
        log.debug("Files to commit " + filesToCommit);
        repository.createCommitCommand().commit(CollectionSorter.sorted(filesToCommit, FilePathComparator.INSTANCE), this.options.resolveMessage(repository, this.amend), this.amend, this.signOff, reporter.getStatus(), ProgressRange.of(flags, step, steps));
        ++step;
        // The formatter is reset only after the commit returns; if committing throws, it keeps its
        // state.
        this.options.reset(repository);
        if (this.hook != null) {
            this.hook.push(repository, reporter, ProgressRange.of(flags, step, steps), cancelToken);
        }

        tracker.report(paths, Detail.STATUS, false);
    }

    /**
     * Works only on the staging list: each path the status map reports as switched is reconfigured
     * through the submodule config and replaced by the root location. Before any update, the
     * root's own full status is checked, and a ProcessException aborts the commit if the root has
     * a non-unchanged index status or a working-tree code that StatusCode.isKnown rejects.
     * Example: toStage [a, s] with s switched becomes [a], and filesToCommit loses s and gains the
     * root.
     */
    private static void reconfigureSubmodules(StatusMap map, List list, Set filesToCommit, Set paths, StatusScanner2 scanner, LocalRepository repository, OperationReporter reporter) throws ProcessException {
        List switchedPaths = new ArrayList();
        Iterator iterator = (new ArrayList(list)).iterator();

        while (iterator.hasNext()) {
            FilePath path = (FilePath) iterator.next();
            if (map.isSwitched(path)) {
                switchedPaths.add(path);
            }
        }

        if (!switchedPaths.isEmpty()) {
            FilePath filePath = map.getRootLocation();
            FullStatusEntry value = StatusIndex.of(scanner, Collections.singleton(filePath)).getFull(filePath);
            if (value != null) {
                IndexRecord indexStatus = value.getIndexStatus();
                boolean indexModified = indexStatus != null && indexStatus.getStatus() != GitFileStatusType.unchanged;

                boolean workTreeModified = !StatusCode.isKnown(value.getWorkingTreeStatus().getStatusType());
                if (indexModified || workTreeModified) {
                    throw new ProcessException("SVN submodules can't be committed if \'" + PathUtils.getDisplayPath(filePath) + "\' is already modified (changes might be overwritten).");
                }
            }

            log.debug("Reconfiguring SVN submodule " + switchedPaths);
            Iterator switchedIterator = switchedPaths.iterator();

            while (switchedIterator.hasNext()) {
                FilePath switchedPath = (FilePath) switchedIterator.next();
                SubmoduleConfig submoduleConfig = repository.getSubmoduleConfig();
                submoduleConfig.update(switchedPath, reporter.getStatus());
                list.remove(switchedPath);
                paths.add(filePath);
                filesToCommit.remove(switchedPath);
                filesToCommit.add(filePath);
            }
        }
    }
}
