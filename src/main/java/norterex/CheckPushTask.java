/*
 * Background loader that blocks until the owning PushChecker has a result, then returns a
 * PushCompletion that hands the result to the callback. It waits on the owner's shared lock, so it
 * only finishes after result is set and waiters on that lock are woken.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CheckPushTask implements ResultLoader {
    final CompletionHandler2<PushResult> callback;
    final PushChecker owner;

    CheckPushTask(PushChecker owner, CompletionHandler2<PushResult> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) {
        if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            flags.setMessage(Messages.get("Checking whether 'force' is required"));
            // The loop rechecks result after every wake-up, so a wake-up while result is still
            // null keeps it waiting.
            synchronized(this.owner.lock) {
                while(this.owner.result == null) {
                    ThreadUtil.waitOn(this.owner.lock);
                }
            }

            return new PushCompletion(this);
        }
    }
}
