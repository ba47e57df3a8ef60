/*
 * Refreshes the window's details panel on every refresh event, and skips it while that panel is
 * still null.
 */
package norterex;

import com.miratra.core.gui.ChangeListener;

class RefreshListener9 implements ChangeListener {

  final HgLogWindow owner;

  RefreshListener9(HgLogWindow view) {
    this.owner = view;
  }


  public void onModelChanged(ModelChange m) {
    if (owner.detailsPanel != null) {
      owner.detailsPanel.refresh();
    }
  }


  @Override
  public void onRefresh(Object change) {
    // Every change object is cast to ModelChange, so any other type throws ClassCastException.
    onModelChanged((ModelChange)change);
  }
}
