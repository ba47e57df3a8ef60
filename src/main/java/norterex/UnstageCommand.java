package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Unstages a group of files per repository and refreshes them afterwards.
 */
final class UnstageCommand extends GroupedOperation {
    public UnstageCommand(Collection collection) {
        super(collection);
    }

    @Override
    protected void process(List list, LocalRepository repository, OperationReporter reporter, ResultReporter context, Flags flags, CancelToken cancel) throws ProcessException {
        commandKey.info("Unstage " + list);
        // without a head commit there is nothing to reset to, so the files are removed from the Index instead
        if (repository.getValidRepository().getHead() != null) {
            repository.createResetCommand().unstage(list, reporter.getStatus(), flags);
        } else {
            repository.createRmCommand().remove(list, true, true, reporter.getStatus(), flags);
        }

        // Refreshes with full detail so the status view reflects the new Index state.
        context.report(list, Detail.FULL, false);
    }
}
