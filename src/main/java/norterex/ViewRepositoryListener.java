/*
 * Keeps the view's title in step with repository events: a flag change on a set of repositories
 * recomputes the title, a group change does so only for a selected group, and the other events are
 * ignored.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ImplicitCallToSuper")
class ViewRepositoryListener implements RepositoryListener2
{
  final ToolsView owner;

  ViewRepositoryListener( final ToolsView owner )
  {
    this.owner = owner;
  }

  @Override
  public void onRepositoryFlagChanged( final @NotNull Repository4 repository, final boolean modelUpdate )
  {
  }

  @Override
  public void onRepositoriesFlagChanged( final @NotNull Set repositories, final boolean modelUpdate )
  {
    owner.updateTitle();
  }

  @Override
  public void onGroupAdded( final @NotNull NamedEntry group )
  {
  }

  @Override
  public void onGroupChanged( final @NotNull NamedEntry group )
  {
    final Set<Repository4> selectedRepos = owner.getPanel().getSelectedRepositories();
    // contains is checked against the selected set, so it matches only when the group equals one
    // of its elements.
    if ( selectedRepos.contains( group ) )
    {
      owner.updateTitle();
    }
  }

  @Override
  public void onRepositoriesRemoved( final @NotNull Set mavenRemoved, final @NotNull Set groupsRemoved, final @NotNull Set groupsChanged )
  {
  }
}
