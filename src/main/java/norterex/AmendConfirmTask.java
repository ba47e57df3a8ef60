/*
 * Wraps a callback as a dialog action: AmendGuard.confirmAmend hands it to its confirmation
 * dialog, and executing it runs the stored Runnable.
 */
package norterex;

class AmendConfirmTask extends AbstractAction {
    final AmendGuard guard;
    final Runnable action;

    AmendConfirmTask(AmendGuard _guard, Runnable onConfirm) {
        guard = _guard;
        action = onConfirm;
    }

    @Override
    protected void execute() {
        this.action.run();
    }
}
