package norterex;

import java.util.Collection;

/**
 * Source of child values for a given value.
 */
public abstract class ChildProvider {
  public abstract Collection getChildren(Object value);

  public static ChildProvider create() {
    // The default provider always reports no children.
    return new NoChildProvider();
  }
}
