/*
 * Applies the outcome of SubmoduleAddTask to its wizard: a null result closes the wizard with
 * CANCEL, anything else is unpacked and passed to applyLayout.
 */
package norterex;

class SubmoduleAddResultHandler implements ActionHandler {
    final SubmoduleAddTask task;
    final Pair result;

    SubmoduleAddResultHandler(final SubmoduleAddTask task, final Pair result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run(final ActionContext actionContext) {
        if (actionContext == null) {
            throw new IllegalArgumentException("actionContext is null");
        }

        if (result == null) {
            task.wizard.onClose(AbstractDialog.CANCEL);
            return;
        }

        // Expected shape: a Pair of (Pair of two CloneOptions, Boolean); any other shape fails
        // with ClassCastException.
        task.wizard.applyLayout((CloneOption) ((Pair) result.getFirst()).getFirst(), (CloneOption) ((Pair) result.getFirst()).getSecond(), (Boolean) (result.getSecond()));
    }
}
