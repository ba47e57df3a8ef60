package norterex;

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

  @Override
  public void onRefresh(Object event) {
    model.reload();
  }
}
