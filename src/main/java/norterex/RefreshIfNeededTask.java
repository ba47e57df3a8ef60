/*
 * Runnable that reattaches listeners on the owner's owner only when its branch view has no
 * selection.
 */
package norterex;

class RefreshIfNeededTask implements Runnable {
  final UiCallback owner;

  RefreshIfNeededTask(UiCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.owner.branches.hasSelection()) {
      return;
    }
    owner.owner.attachListeners();
  }
}
