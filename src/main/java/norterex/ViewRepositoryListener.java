package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Updates the window title when repository flags change or a selected group changes; other events
 * are ignored.
 */
@SuppressWarnings("ImplicitCallToSuper")
class ViewRepositoryListener implements RepositoryListener
{
  final ToolsView owner;

  ViewRepositoryListener( final ToolsView owner )
  {
    this.owner = owner;
  }

  /**
   * Single-repository flag changes are ignored here; only the set-based callback updates the
   * title.
   */
  @Override
  public void onRepositoryFlagChanged( final @NotNull RepositoryEntry repository, final boolean modelUpdate )
  {
  }

  @Override
  public void onRepositoriesFlagChanged( final @NotNull Set<RepositoryEntry> repositories, final boolean modelUpdate )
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
    // The title only shows selected entries, so a change to a group that is not selected leaves it
    // as is.
    final Set<RepositoryEntry> selectedRepos = owner.getPanel().getSelectedRepositories();
    if ( selectedRepos.contains( group ) )
    {
      owner.updateTitle();
    }
  }

  @Override
  public void onRepositoriesRemoved( final @NotNull Set<RepositoryEntry> mavenRemoved, final @NotNull Set<NamedEntry> groupsRemoved, final @NotNull Set<NamedEntry> groupsChanged )
  {
  }
}
