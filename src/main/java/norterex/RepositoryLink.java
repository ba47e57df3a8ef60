/*
 * Immutable RepositorySelection tying a repository id to its remote URL and an optional second
 * repository id. The constructor's parent argument is stored as name, and selectedRepoSlug becomes
 * parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryLink implements RepositorySelection
{
  public RepositoryLink(@NotNull RepositoryId3 repository, String parent, @NotNull RemoteUrl url, RepositoryId3 selectedRepoSlug)
  {
    this.repository = repository;
    this.name = parent;
    this.url = url;
    this.parent = selectedRepoSlug;
  }

  @Override
  public String toString()
  {
    // Renders as name/repository, using RepositoryId3's own toString.
    return name + "/" + repository;
  }

  @Override
  @NotNull
  public RemoteUrl getRepository()
  {
    return url;
  }

  @Override
  @NotNull
  public String getLabel()
  {
    // The label comes from the repository id's URL, not from the url field that getRepository
    // returns.
    return repository.getUrl();
  }

  @NotNull
  public RepositoryId3 getRepositoryId()
  {
    return repository;
  }

  public RepositoryId3 getParent()
  {
    return parent;
  }

  private final RepositoryId3 repository;
  private final String name;
  private final RemoteUrl url;
  private final RepositoryId3 parent;
}
