/*
 * An action handler that ignores its event and runs the verify task's onSuccess callback, so that
 * the action continues the pending step.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PanelRunnableListener implements ActionHandler {

    final ExecutableVerifyTask panel;

    PanelRunnableListener(ExecutableVerifyTask panel) {
        this.panel = panel;
    }

    @Override
    public void run(@NotNull ActionContext event) {
        panel.onSuccess.run();
    }
}
