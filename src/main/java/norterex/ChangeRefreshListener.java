/*
 * Refreshes the welcome page's recent list whenever any repository or group notification arrives.
 * Each of the five callbacks first rejects null arguments with an IllegalArgumentException that
 * names the argument's position. It then makes the same refreshRecentList call, ignoring the flag
 * values and the contents of the sets it receives.
 */
package norterex;

import java.util.Set;

class ChangeRefreshListener implements RepositoryListener2 {

  /**
   * Page whose recent list is rebuilt. It is set once in the constructor and is the only state
   * this listener keeps.
   */
  final WelcomePage repositoryState;

  ChangeRefreshListener(WelcomePage repositoryState) {
    this.repositoryState = repositoryState;
  }

  @Override
  public void onRepositoriesFlagChanged(Set repositories, boolean flag) {
    if(repositories == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.repositoryState.refreshRecentList();
    }
  }

  @Override
  public void onRepositoryFlagChanged(Repository4 repository, boolean flag) {
    if(repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.repositoryState.refreshRecentList();
    }
  }

  @Override
  public void onGroupAdded(NamedEntry group) {
    if(group == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.repositoryState.refreshRecentList();
    }
  }

  @Override
  public void onGroupChanged(NamedEntry group) {
    if(group == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.repositoryState.refreshRecentList();
    }
  }

  @Override
  public void onRepositoriesRemoved(Set repositories, Set groups, Set entries) {
    if(repositories == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if(groups == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if(entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else {
      this.repositoryState.refreshRecentList();
    }
  }
}
