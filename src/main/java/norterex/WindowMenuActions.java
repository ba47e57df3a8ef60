/*
 * Builds the Window menu entry for one shell: a radio ActionItem labelled with the title, whose
 * action restores the shell if it is minimized and forces it active.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The entry of a window in the Window menu: it shows the window's title and brings the window to
 * the front.
 */
final class WindowMenuActions {
    static final ActionKey WINDOW_MENU = ActionKey.of("windowMenu");

    private WindowMenuActions() {
    }

    @NotNull
    static ActionItem create(@NotNull final Shell owner, @NotNull String title, @NotNull String windowId,
                             @NotNull ActionGroupMenu state, @NotNull com.miratra.core.gui.WindowSettings props,
                             @NotNull ActionContext context) {
        final ActionItem item = new ActionItem(title) {
            @Override
            protected void execute() {
                // The shell may have closed since the menu was built; a disposed shell is left
                // alone, since SWT would throw on it.
                if (owner.isDisposed()) {
                    return;
                }
                owner.setMinimized(false);
                owner.forceActive();
            }
        };
        item.setRadio(true);
        return item;
    }
}
