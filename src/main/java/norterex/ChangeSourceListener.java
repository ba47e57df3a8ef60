/*
 * Observer that ignores the reported RootStateProvider value and calls refresh() on the owning
 * BranchTreeTable, so every notification rebuilds the whole tree.
 */
package norterex;

import com.miratra.core.gui.ObservableListener;

/**
 * Rebuilds the branch tree when the checked branches and merge statuses of its change source
 * change, so the rows show the new check states.
 */
class ChangeSourceListener implements ObservableListener<RootStateProvider> {
  final BranchTreeTable owner;

  ChangeSourceListener(BranchTreeTable owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged(RootStateProvider value) {
    owner.refresh();
  }
}
