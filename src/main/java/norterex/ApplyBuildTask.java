/*
 * Applies a chosen build and then runs the service task with the listener's progress and
 * dispatcher. If it is called on the SWT thread, it first hands itself to the listener's executor
 * so the work happens elsewhere.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

class ApplyBuildTask implements Runnable {
    final UpdateListener listener;
    final Build build;

    ApplyBuildTask(final UpdateListener listener, final Build build) {
        this.listener = listener;
        this.build = build;
    }

    @Override
    public void run() {
        // Never apply the build on the UI thread.
        if (SwtThreads.isSwtThread()) {
            // Re-queues this same task; when the executor runs it off the SWT thread, it takes the
            // else branch.
            listener.target.execute(this);
        } else {
            listener.owner.service.apply(build);
            listener.owner.service.runTask(false, listener.owner.context.getOwner(), listener.progress, listener.owner.dispatcher, null);
        }
    }
}
