/*
 * Sets the panel's messageEdited flag before passing each command event to the wrapped listener,
 * so later validation of an empty message reports the hint.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditedListenerWrapper implements CommandListener {

    final CommandListener delegate;
    final CommitMessagePanel2 panel;

    EditedListenerWrapper(CommitMessagePanel2 panel, CommandListener delegate) {
        this.panel = panel;
        this.delegate = delegate;
    }

    @Override
    public void onCommand( final @NotNull CommandEvent event) {
        panel.messageEdited = true;
        delegate.onCommand(event);
    }
}
