/*
 * Supplies the repository opener used for filtering and the listener told about refreshed paths.
 */
package norterex;

public abstract interface OperationContext
{
  public abstract RepositoryOpener getRepository();

  public abstract PathChangeListener getSession();
}
