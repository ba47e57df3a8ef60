/*
 * Reloads the owning LogModel at once each time the view it listens to reports a change.
 */
package norterex;

import com.miratra.core.gui.ViewListener;

class BranchRefreshListener implements ViewListener {
  final LogModel owner;

  BranchRefreshListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void viewChanged() {
    owner.reload();
  }
}
