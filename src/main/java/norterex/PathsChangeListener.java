/*
 * Implementors get the whole path set in one call, not one path per call.
 */
package norterex;

import java.util.Set;

/**
 * Receives the full set of related paths for one change.
 */
public interface PathsChangeListener {
  
  void onChanged(Set paths);
  
}
