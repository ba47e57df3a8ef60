/*
 * Created disabled and hidden. The setStatusText method updates the text and shows the entry only
 * for non-empty text, so null or an empty string hides it again.
 */
package norterex;

/**
 * A disabled entry that shows the repository window's current status text, such as the step a
 * running refresh is at; it is hidden while there is no text.
 */
final class StatusTextItem extends ActionItem {

  StatusTextItem() {
    setEnabled(false);
    setVisible(false);
  }

  public void setStatusText(String text) {
    setText(text);
    setVisible(text != null && !text.isEmpty());
  }

  @Override
  protected void execute() {
    // The entry only shows text: it is never enabled, so it is never run.
  }
}
