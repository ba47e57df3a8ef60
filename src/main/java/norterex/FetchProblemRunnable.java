/*
 * Turns a reported update problem into user feedback. It first withdraws the current download
 * notice, if there is one, then picks by problem kind: nothing, a modal error dialog, or a new
 * warning notice.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class FetchProblemRunnable implements Runnable {
    final String detail;
    final String message;
    final Problem problem;
    final UpdateChecker owner;

    FetchProblemRunnable(UpdateChecker updateChecker, Problem problem, String detail, String message) {
        this.owner = updateChecker;
        this.problem = problem;
        this.detail = detail;
        this.message = message;
    }

    @Override
    public void run() {
        // Removal runs before the kind check, so even FETCH_DELAYED clears a pending start or
        // result notice.
        if (this.owner.currentMessage != null) {
            this.owner.updateQueue.remove(this.owner.currentMessage, false);
        }
        if (this.problem == Problem.FETCH_DELAYED) {
            return;
        }
        if (this.problem == Problem.INSTALLATION_BROKEN || this.problem == Problem.INSTALLATION_COULD_NOT_BE_UPDATED) {
            Dialogs.showError(UpdateContext.getAppName(), this.detail, this.message, true, SwtThreads.getSharedData().getContext());
            return;
        }
        // Appending System.currentTimeMillis makes the first argument differ for problems reported
        // in different milliseconds; the final true is the persistent flag.
        this.owner.updateQueue.publish(new FetchProblemMessage(this, "update-fetch-problem-" + System.currentTimeMillis(), null, this.detail, NotificationKind.WARNING, null, true));
    }
}
