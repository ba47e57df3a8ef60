/*
 * Collects the commits of a collection of ListenerMarker objects into a new HashSet, so duplicates
 * collapse and order is lost.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class NodeIds {

  @NotNull
  @SuppressWarnings({"rawtypes"})
  public static Set collectIds(@NotNull Collection markers) {
    Set set = new HashSet();
    for (ListenerMarker marker : (Collection<ListenerMarker>) markers) {
      set.add(marker.getCommit());
    }
    return set;
  }
}
