package norterex;

import java.util.Set;

/**
 * Callbacks are made outside the manager's lock, so implementations may call back into the
 * manager.
 */
public interface RepositoryListener2 {

  /**
   * Fired when the pinned state of repositories changed.
   */
  void onRepositoriesFlagChanged(Set<Repository4> repositories, boolean pinned);

  /**
   * Fired after a group or a repository is added.
   */
  void onGroupAdded(NamedEntry group);

  /**
   * Fired when an entry is renamed or a repository is moved to a group.
   */
  void onGroupChanged(NamedEntry group);

  /**
   * Fired after repositories and groups were removed.
   * The affected repositories are those moved to the <code>Ungrouped</code> group.
   */
  void onRepositoriesRemoved(Set<Repository4> repositories, Set<NamedEntry> groups, Set<NamedEntry> affected);

  /**
   * Fired when the favorite flag of a repository changed.
   */
  void onRepositoryFlagChanged(Repository4 repository, boolean enabled);
}
