/*
 * Reloads the commit list model whenever review comments change, on the SWT thread: directly when
 * already there, otherwise queued asynchronously.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import com.miratra.core.gui.ChangeListener;

/**
 * A change of the review comments reloads the commit list, which shows which commits have
 * comments.
 */
class CommentChangeListener implements ChangeListener {
  final CommitListModel2 model;

  CommentChangeListener(CommitListModel2 model) {
    this.model = model;
  }

  /**
   * The event object is ignored; every refresh triggers one full reload.
   */
  @Override
  public void onRefresh(Object event) {
    // The comments change as the log loads in the background; the model reads the tables.
    if (SwtThreads.isSwtThread()) {
      model.reload();
    } else {
      SwtThreads.runAsync(model::reload);
    }
  }
}
