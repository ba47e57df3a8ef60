/*
 * Supplies child values for a value; create returns one that has none.
 */
package norterex;

import java.util.Collection;

public abstract class ChildProvider<T> {
  public abstract Collection getChildren(T value);

  public static ChildProvider create() {
    return new NoChildProvider();
  }
}
