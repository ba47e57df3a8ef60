/*
 * The chosen tab lives in a one-element array that the dialog writes back into, so it carries over
 * between runs of the same action.
 */
package norterex;

/**
 * A menu action that opens a dialog with tabs. The tab that was selected when the dialog closed is
 * kept, so the next run opens the dialog at the same tab; subclasses build the dialog in
 * {@link #runDialog(int[])}, which reads and updates that selection.
 */
public abstract class MenuBuilder extends ActionItem {
  private final int lastTab;
  private final int[] selectedTab = new int[1];

  /**
   * @param lastTab the index of the last tab, that is the count of tabs after the first
   */
  protected MenuBuilder(int lastTab) {
    this.lastTab = lastTab;
  }

  /**
   * Opens the dialog at the tab selectedTab[0]; the dialog stores its selected tab there when it
   * closes.
   */
  protected abstract void runDialog(int[] selectedTab);

  @Override
  protected final void execute() {
    // The dialog may store any index, so the value is clamped before every run: a stored 7 with
    // lastTab 3 opens tab 3, and -1 opens tab 0.
    selectedTab[0] = MathUtil.clamp(0, selectedTab[0], lastTab);
    runDialog(selectedTab);
  }
}
