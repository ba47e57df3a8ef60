/*
 * Ties a CommitMessageHistory to the commit message editor and a history drop-down button. The
 * constructor registers a HistoryChangeListener so that history changes reach the editor. bind
 * subscribes to a LogModel so that selecting a root switches the stored history. createPanel
 * builds a CommitMessagePanel whose createToolBar and createContent fill in the toolBar,
 * historyItem and messageText fields. showHistoryMenu lists the older messages as actions,
 * followed by a clear action.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class CommitMessageHistoryControl {

  /**
   * The package-visible fields below are read and written by the panel and listener classes that
   * are handed this object.
   */
  final CommitMessageHistory history;
  private final Shell shell;
  /**
   * Root whose message and history are currently loaded. It stays null until RootSelectionListener
   * records a selection.
   */
  Repository3 currentRoot;
  ToolItem historyItem;
  ToolBar toolBar;
  CommitMessageEditor messageText;

  public CommitMessageHistoryControl(RootSettingsSet pool, Shell shell) {
    if(pool == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else {
      this.shell = shell;
      this.history = new CommitMessageHistory(pool);
      // The listener is created with the shell so that it can skip updates once the window is
      // disposed.
      this.history.setListener(new HistoryChangeListener(this, shell));
    }
  }

  public com.miratra.core.gui.AbstractToolBarPanel createPanel(RepositoryTreeTable commitInfo, CommitMessagePanelServices settings, EventSink textProvider, com.miratra.core.gui.PaneListener host) {
    if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(textProvider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if(host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      // commitInfo goes to the panel, where SelectedNamesProvider reads its items as the editor's
      // word set source.
      return new CommitMessagePanel(this, "message", "Commit Message", host, settings, textProvider, commitInfo);
    }
  }

  public CommitMessageHistory getHistory() {
    return this.history;
  }

  public void bind(LogModel model) {
    // Root selection changes reaching this listener drive switchRoots and the enabling of the
    // controls.
    model.addListener(new RootSelectionListener(this, model));
  }

  /**
   * Requires both createContent and createToolBar to have run first, because otherwise these fields
   * are null.
   */
  void setHistoryEnabled(boolean enabled) {
    this.messageText.setEnabled(enabled);
    this.historyItem.setEnabled(enabled);
  }

  void showHistoryMenu(ToolItem item) {
    com.miratra.core.gui.MenuBuilder menu = new com.miratra.core.gui.MenuBuilder(false, this.shell);
    // Each entry becomes a HistoryEntryAction with a shortened label. An empty list shows a
    // placeholder label instead, and the clear action follows a separator in both cases.
    List entries = this.history.getHistory();
    if(entries.size() > 0) {
      for(Iterator iterator = entries.iterator(); iterator.hasNext(); menu.add(new HistoryEntryAction((String)iterator.next(), this.messageText, this.history))) {
        ;
      }
    } else {
      menu.addLabel("<no entry>");
    }

    menu.addSeparator();
    menu.add(new ClearHistoryAction(this.history));
    // The drop-down is anchored at the item that was clicked.
    com.miratra.core.gui.MenuSupport.showDropDown(item, menu.build(), true);
  }
}
