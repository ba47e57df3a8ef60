/*
 * Adapts a settings dialog to the ParentWindow interface, handing out its action context and
 * running handlers with it.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;

/**
 * A settings dialog as the parent window of the work its pages start: their prompts open for the
 * dialog's action context, and results are applied there on the SWT thread.
 */
final class PageContext implements ParentWindow {
    private final AbstractDialog dialog;

    PageContext(@NotNull AbstractDialog dialog) {
        this.dialog = dialog;
    }

    @NotNull
    @Override
    public ActionContext getDialogOwner() {
        return dialog.getActionContext();
    }

    @Override
    public void show(@NotNull ActionHandler handler) {
        // The action context is read inside the lambda on the SWT thread, when the handler runs,
        // not when show is called.
        SwtThreads.runInSwtThread(() -> handler.run(dialog.getActionContext()));
    }
}
