/*
 * Supplies the view mode by reading the status filter from the owning view's tree controller on
 * each call, so nothing is cached here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CurrentStateProvider implements FileSetProvider {
  final RepositoryView2 owner;

  CurrentStateProvider(RepositoryView2 owner) {
    this.owner = owner;
  }

  @NotNull
  @Override
  public ViewMode getValue() {
    return owner.treeController.getStatusFilter();
  }
}
