/*
 * Final step of the confirmation chain: it starts pushBranches on the dialog with the callback's
 * push mode and the check result.
 */
package norterex;

class PushCompleteRunnable implements Runnable {
    final PushResult result;
    final PushCheckCallback callback;

    PushCompleteRunnable(PushCheckCallback callback, PushResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this.callback.owner.pushBranches(this.callback.forceRequired, this.result);
    }
}
