/*
 * Finishes a history run by reporting it finished with dispatchEvents false. It then notifies the
 * change notifier about each file in the index and dispatches an empty batch while the watcher is
 * suspended, so the watcher drops these self-made changes.
 */
package norterex;

import java.io.File;
import java.util.Set;

class HistoryTaskBody implements FinalStateHandler {
    final HistoryTask owner;


    HistoryTaskBody(final HistoryTask owner) { this.owner = owner; }


    @Override
    public void resolve(final UserIndex index, final Flags flags, final CancelToken token) {
        this.owner.listener.onRunFinished(false, flags, token);
        // suspend fails if the watcher is already suspended, and the finally block resumes it even
        // when notifying throws.
        owner.watcher.suspend();
        try {
            for (final File file : (Set<File>) index.keys()) { ChangeUtils.notifyChange(file, this.owner.repository); }
            ChangeBatch.dispatchChanges(this.owner.repository, new FileChangeEvent[0]);
        } finally {
            this.owner.watcher.resume();
        }
    }

}
