/*
 * Action given to the replace-remote confirmation dialogs; running it continues with the stored
 * next step.
 */
package norterex;

final class RunOnReplaceRemote extends AbstractAction {
    final Runnable onSuccess;

    RunOnReplaceRemote(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    protected void execute() {
        this.onSuccess.run();
    }
}
