/*
 * Supplies the toolbar toggle base class with the owner's toolbar and its binder state, read from
 * the owner on every call. A null value raises IllegalStateException, so these getters work only
 * after the owner has created both.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class ToolBarSupport extends ToolBarToggleAction {
    final OwnerPanel owner;

    ToolBarSupport(OwnerPanel owner) {
        this.owner = owner;
    }

    @NotNull
    @Override
    protected ToolBarBinder getState() {
        ToolBarBinder binder = owner.toolBarHolder.getState();
        if (binder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return binder;
    }

    @NotNull
    @Override
    protected ToolBar getToolBar() {
        ToolBar bar = owner.toolBar;
        if (bar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return bar;
    }
}
