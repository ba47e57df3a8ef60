/*
 * Action given to the required-branches confirmation dialog; running it runs the stored final
 * step.
 */
package norterex;

final class RunOnAdditionalPush extends AbstractAction {
    final Runnable onSuccess;

    RunOnAdditionalPush(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    protected void execute() {
        this.onSuccess.run();
    }
}
