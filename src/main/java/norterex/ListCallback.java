/*
 * Single-method callback that receives a List.
 */
package norterex;

import java.util.List;

public abstract interface ListCallback
{
  public abstract void onLoaded(List list);
}
