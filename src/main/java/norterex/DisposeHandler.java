/*
 * GuiAction whose execute asks the owning panel to update its content; it keeps no other state.
 */
package norterex;

import com.miratra.common.gui.GuiAction;

class DisposeHandler implements GuiAction {
    final AbstractLinkPanel owner;

    DisposeHandler(final AbstractLinkPanel owner) {
        this.owner = owner;
    }

    @Override public void execute() {
        this.owner.updateContent();
    }
}
