/*
 * Runs git rm on each repository's group of files as GroupedOperation hands them over, then
 * reports what changed. The deleteLocal flag set at construction decides both the rm mode and the
 * reported detail.
 */
package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Removes files from the index per repository, and from the working tree too when deleteLocal is
 * set.
 */
final class RemoveFilesCommand extends GroupedOperation {
    private final boolean deleteLocal;

    public RemoveFilesCommand(Collection files, boolean deleteLocal) {
        super(files);
        this.deleteLocal = deleteLocal;
    }

    @Override
    protected void process(List files, LocalRepository repo, OperationReporter reporter, ResultReporter notifier,
            Flags flags, CancelToken cancelToken) throws ProcessException {
        GitOperationBase.LOG.debug("Remove " + files + " (deleteLocal=" + deleteLocal + ")");
        // Passing !deleteLocal keeps the working-tree files when deleteLocal is false, so only the
        // index entries go.
        repo.createRmCommand().remove(files, !deleteLocal, false, reporter.getStatus(), flags);
        // The report names FILES when the working tree changed too, and INDEX when only the index
        // did.
        notifier.report(files, deleteLocal ? Detail.FILES : Detail.INDEX, false);
    }
}
