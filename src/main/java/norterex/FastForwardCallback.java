/*
 * Handles the answer to the fast-forward confirmation: accepting first sets the merge page's
 * completed flag and then finishes, and finishing closes the merge page with index 2.
 */
package norterex;

class FastForwardCallback extends ConfirmActionBase {
    final MergeCheckResult result;

    FastForwardCallback(MergeCheckResult result) {
        this.result = result;
    }

    @Override
    protected void onAccept() {
        result.task.page.completed = true;
        onFinish();
    }

    @Override
    protected void onFinish() {
        result.task.page.onClose(2);
    }
}
