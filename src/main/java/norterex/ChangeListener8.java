package norterex;

import java.util.Set;

/**
 * Receives the full set of related paths for one change.
 */
public interface ChangeListener8 {
  
  void onChanged(Set paths);
  
}
