/*
 * Turns stored patches back into commits through a queue command, one open patch at a time. pick
 * pushes a revision's patch, looked up by id in patchNames. pickAs folds another patch in with a
 * message, and pickNew refreshes with a new message. finish refreshes, finishes the patch into a
 * commit and returns the repository head.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CommitPicker {
    private final MqCommand queue;
    private final Map patchNames;
    private final Repository5 repository;
    /**
     * True between pick and finish. pickAs, pickNew and finish require it set, and pick requires
     * it clear, so a second pick before finish fails the state check.
     */
    private boolean picked;

    public CommitPicker(@NotNull final MqCommand queue, @NotNull final Map patchNames, @NotNull final Repository5 repository) {
        this.queue = queue;
        this.patchNames = patchNames;
        this.repository = repository;
    }

    public void pick(@NotNull final RevisionId commit, @NotNull final OutputListener outputListener) throws ProcessException {
        Preconditions.checkState(!this.picked);
        this.picked = true;
        this.queue.qpush((String) this.patchNames.get(commit), true, outputListener);
    }

    public void pickAs(@NotNull final RevisionId commit, @NotNull final String message, @NotNull final OutputListener outputListener) throws ProcessException {
        Preconditions.checkState(this.picked);
        this.queue.qfold((String) this.patchNames.get(commit), message, outputListener);
    }

    public void pickNew(@NotNull final String message, @NotNull final OutputListener outputListener) throws ProcessException {
        Preconditions.checkState(this.picked);
        this.queue.qrefresh(false, false, message, outputListener);
    }

    @NotNull
    public RevisionId finish(@NotNull final OutputListener outputListener) throws ProcessException {
        Preconditions.checkState(this.picked);
        // Cleared before the queue calls, so the flag is already clear if they throw.
        this.picked = false;
        this.queue.qrefresh(true, true, null, outputListener);
        this.queue.qfinish(outputListener);
        // After qfinish the head is the newly finished commit, and callers use it as the new head.
        return this.repository.requireHead();
    }
}
