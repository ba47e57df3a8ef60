/*
 * A single callback that takes a plain EventObject, so any event source can notify it.
 */
package norterex;

import java.util.EventObject;

/**
 * Told when the state of a list, or its selection, has changed, so that navigation over it can be
 * enabled again.
 */
public interface NavigationListener {
  void onEvent(EventObject event);
}
