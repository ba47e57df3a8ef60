package norterex;

import com.miratra.common.gui.TabChangeListener;

/**
 * Reloads the model whenever the selected tab changes.
 */
class BranchRefreshListener implements TabChangeListener {
  final LogModel owner;

  BranchRefreshListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.reload();
  }
}
