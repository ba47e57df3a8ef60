/*
 * Forwards a click on the history tool item to the owner's showHistoryMenu, anchoring the
 * drop-down at that same item.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HistoryButtonListener extends SelectionAdapter {

  final CommitMessagePanel panel;

  HistoryButtonListener(CommitMessagePanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.panel.owner.showHistoryMenu(this.panel.owner.historyItem);
  }
}
