/*
 * Menu item for one older commit message. Choosing it makes that message current and moves focus
 * to the editor.
 */
package norterex;

final class HistoryEntryAction extends ActionItem {

  private final CommitMessageEditor messageText;
  private final String entry;
  private final CommitMessageHistory history;

  public HistoryEntryAction(String entry, CommitMessageEditor messageText, CommitMessageHistory history) {
    super();
    if(entry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    }
    if(messageText == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    }
    if(history == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    }
    this.entry = entry;
    this.messageText = messageText;
    this.history = history;
    // Example: "Fix parser\nand handle empty input files" becomes one line, and with more than 30
    // characters it keeps the first 30 followed by "...".
    String label = entry.replace('\n', ' ');
    if(label.length() > 30) {
      label = label.substring(0, 30) + "...";
    }

    this.setText(label);
  }

  @Override
  protected void execute() {
    // Going through setMessage sends the replaced message into the history, and the history's
    // listener updates the editor text.
    this.history.setMessage(this.entry);
    this.messageText.focus();
  }
}
