/*
 * On each command, hands the current text of the panel owner's messageText to that owner's history
 * through restoreMessage; a null event throws IllegalArgumentException before anything is read.
 */
package norterex;

/**
 * Copies the editor's text into the history whenever the editor reports a selection change.
 */
class MessageHistoryUpdater implements CommandListener {

  final CommitMessagePanel panel;

  MessageHistoryUpdater(CommitMessagePanel panel) {
    this.panel = panel;
  }

  @Override
  public void onCommand(CommandEvent event) {
    if(event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.panel.owner.history.restoreMessage(this.panel.owner.messageText.getTextValue());
    }
  }
}
