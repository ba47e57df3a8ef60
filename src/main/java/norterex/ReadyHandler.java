/*
 * Told by DependencyResolver that a key is ready, with its collected dependency keys.
 */
package norterex;

import java.util.List;

public interface ReadyHandler {

  void onReady(Object key, List dependencyKeys)
  throws ProcessException;

}
