/*
 * Check-state adapter for the repository table that reads and writes the page's
 * selectedRepositories set, the same set CacheUpdater fills, so a check box mirrors membership in
 * that set.
 */
package norterex;

class SelectionSetModel extends CheckSelectionBase
{
  final ExistingRepositoriesPage owner;

  SelectionSetModel(ExistingRepositoriesPage owner)
  {
    super();
    this.owner = owner;
  }

  protected boolean isChecked(Object element)
  {
    return owner.selectedRepositories.contains(element);
  }

  protected void setChecked(Object element, boolean selected)
  {
    if (selected)
    {
      owner.selectedRepositories.add(element);
    }
    else
    {
      owner.selectedRepositories.remove(element);
    }
  }
}
