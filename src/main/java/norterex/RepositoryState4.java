/*
 * Accessor for a repository's info, configuration store, metadata and action context;
 * OperationApplicability passes it to the rebase check.
 */
package norterex;

public abstract interface RepositoryState4
{
  public abstract Config2 getRepositoryInfo();

  public abstract ActionContext getNotifier();

  public abstract RepositoryConfig getRepositoryStore();

  public abstract RepoAccessor getMetadata();
}
