/*
 * Deferred step that calls the listener's controller to push the listener's repository to its
 * target, with its tracking config and the result's diverged flag.
 */
package norterex;

/**
 * Runs the push once every confirmation for the checker's outcome was given; a diverged branch
 * is pushed with force, as the user confirmed that.
 */
class PushResultRunnable implements Runnable {
	final PushConfirmListener listener;
	final PushResult result;

	PushResultRunnable(PushConfirmListener listener, PushResult result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		listener.controller.doPush(listener.repo, listener.target, listener.trackingConfig, result.getDiverged());
	}
}
