/*
 * Declares separate remove, update and add callbacks for a RepositoryEvent, on top of KeyMapper.
 */
package norterex;

public abstract interface RepositoryEventHandler extends KeyMapper
{
  public abstract void onRemove(RepositoryEvent event);

  public abstract void onUpdate(RepositoryEvent event);

  public abstract void onAdd(RepositoryEvent event);
}
