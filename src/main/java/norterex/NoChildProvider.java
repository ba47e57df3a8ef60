/*
 * ChildProvider returning an empty list for every value; ChildProvider.create uses it.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

final class NoChildProvider extends ChildProvider {
  @Override
  public Collection getChildren(Object value) {
    return Collections.emptyList();
  }
}
