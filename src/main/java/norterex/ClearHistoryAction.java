/*
 * Menu item that empties a CommitMessageHistory's list of older messages. Its enabled state is
 * fixed once, at construction.
 */
package norterex;

final class ClearHistoryAction extends ActionItem {

  private final CommitMessageHistory history;

  public ClearHistoryAction(CommitMessageHistory history) {
    super();
    if(history == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    }
    this.history = history;
    this.setText("Clear History");
    // Disabled when there is nothing to clear when the menu is built.
    this.setEnabled(!history.isHistoryEmpty());
  }

  @Override
  protected void execute() {
    // Only the older entries go; the current message stays and no listener is notified.
    this.history.clearHistory();
  }
}
