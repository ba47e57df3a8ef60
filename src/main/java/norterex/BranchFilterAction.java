/*
 * Abstract dialog for choosing which branches the graph shows. Root, root-state and mixed queries
 * and the apply action are passed on to a RootSelectionModel. Each answers false or null, or does
 * nothing, while that model is not initialized. The constructor makes this dialog the delegate of
 * the given SwitchableObservable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class BranchFilterAction extends AbstractDialog implements ObservableDelegate {
  private final RootSelectionModel filter;
  private final SwitchableObservable owner;

  protected BranchFilterAction(@NotNull RootSelectionModel filter, @NotNull SwitchableObservable owner,
                               @NotNull ActionContext context) {
    super(268437616, "Select shown branches",
      "Select the branches for which to show commits in the graph.", null, context);
    this.filter = filter;
    this.owner = owner;
    owner.setDelegate(this);

    setTitle("Select Branches");
  }

  public final SwitchableObservable getOwner() {
    return owner;
  }

  @Override
  public boolean isRoot(@NotNull MergeStatus branch) {
    return filter.isInitialized() && filter.isRoot(branch);
  }

  @Override
  public Boolean getRootState(@NotNull Branch branch) {
    // Null, unlike false, says the model is not ready rather than that the branch is unselected.
    if (!filter.isInitialized()) {
      return null;
    }
    return filter.rootState(branch);
  }

  @Override
  public boolean isMixed(@NotNull Branch branch) {
    return filter.isInitialized() && filter.isMixed(branch);
  }

  @Override
  public final void applyChanges(@NotNull ActionEvent e) {
    if (!filter.isInitialized()) {
      return;
    }
    filter.applyChanges(e);
  }

  @Override
  protected final void createButtons(@NotNull LayoutBuilder menu) {
    // The filter button joins controlGroup and is added to the menu before the base class adds its
    // own buttons.
    controlGroup.add(menu.addButton(new DialogButtonAction(this, Messages.getDefaultLabel(), -1), Icons.FILTER));
    super.createButtons(menu);
  }

  @Override
  protected final void onActiveChanged(boolean active) {}
}
