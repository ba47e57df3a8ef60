/*
 * A checkable action keeps a tool bar's visibility in step with a ToolBarBinder. execute flips the
 * stored flag, and updateVisibility copies that flag to the check mark and to the tool bar, then
 * lays out the parent.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Checkable action that shows or hides a tool bar.
 */
public abstract class ToolBarToggleAction extends ActionItem {

    protected abstract ToolBarBinder getState();

    protected abstract ToolBar getToolBar();

    protected ToolBarToggleAction() {
        setCheckable(true);
    }

    @Override
    protected void execute() {
        ToolBarBinder state = getState();
        state.setVisible(!state.isVisible());
        updateVisibility();
    }

    public void updateVisibility() {
        boolean visible = getState().isVisible();
        setSelected(visible);

        final ToolBar toolBar = getToolBar();

        // When the tool bar already matches, no layout is needed, but the check mark has still
        // been updated.
        if (toolBar.getVisible() == visible) {
            return;
        }

        toolBar.setVisible(visible);
        Composite parent = toolBar.getParent();
        if (!parent.isVisible()) {
            parent.layout();
        }
        else {
            // Redraw is suspended while a visible parent lays out, and the finally block restores
            // it even if layout throws.
            parent.setRedraw(false);
            try {
                parent.layout();
            }
            finally {
                parent.setRedraw(true);
            }
        }
    }

}
