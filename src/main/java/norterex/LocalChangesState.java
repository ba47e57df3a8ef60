/*
 * Single query reporting whether local changes exist.
 */
package norterex;

public abstract interface LocalChangesState
{
  public abstract boolean hasLocalChanges();
}
