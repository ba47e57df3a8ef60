/*
 * Reloads the commit list model on every refresh; the event passed in is ignored.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

/**
 * A change of the files listed in the log (the data source's items) reloads the commit list.
 */
class FileChangeListener implements ChangeListener {
  final CommitListModel2 model;

  FileChangeListener(CommitListModel2 model) {
    this.model = model;
  }

  @Override
  public void onRefresh(Object event) {
    // Runs on whatever thread calls onRefresh.
    model.reload();
  }
}
