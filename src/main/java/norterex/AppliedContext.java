/*
 * Window context that also exposes the operation filter that operations register or pass their
 * work to.
 */
package norterex;

public abstract interface AppliedContext extends WindowContext
{
  public abstract CommandSetMarker getOperationFilter();
}
