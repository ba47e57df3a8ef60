/*
 * Declares a provider that can be reset and that hands out a tool action item.
 */
package norterex;

public abstract interface ToolProvider
{
  public abstract void reset();
  
  public abstract ActionItem getTool();
}
