/*
 * Resolver that FileTableJob creates. Resolving calls the job's callback, then refreshes the
 * index's files and dispatches the changes while the job's watcher is locked.
 */
package norterex;

import java.io.File;
import java.util.Set;

class FileJob implements FinalStateHandler {
    final FileTableJob job;

    FileJob(final FileTableJob job) {
        super();
        this.job = job;
    }

    @Override
    public void resolve(final UserIndex userIndex, final Flags f, final CancelToken cancelToken) throws ProcessException {
        this.job.callback.onExecute();
        // While the watcher is locked, its onChanges drops events, so this refresh does not
        // trigger onFinished; the finally block unlocks even when a refresh throws.
        this.job.lock.lock();
        try {
            for (final File file : (Set<File>) userIndex.keys()) {
                HgStateWatcher.requestRefresh(file, this.job.files);
            }
            ChangeBatch.dispatchChanges(this.job.files, new FileChangeEvent[0]);
        } finally {
            this.job.lock.unlock();
        }
    }
}
