/*
 * Keeps a map from listeners to the dot-separated paths each one watches, and fans out change
 * events. postLines widens the changed paths with every watched path that lies above or below
 * them. It then calls each listener watching any path in that set, in registration order, and
 * hands each one the whole set. A listener must be registered through post(path, listener) before
 * it can be removed through post(listener).
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileChangeNotifier implements EventSink {

  /**
   * Registration order, which is also the order in which listeners are notified.
   */
  private final List listeners = new ArrayList();
  private final Map pathsByListener = new HashMap();

  @Override
  public void post(String path, PathsChangeListener listener) {
    Set set = (Set) pathsByListener.get(listener);
    // The first path for a listener also registers the listener; repeated paths collapse in the
    // set.
    if (set == null) {
      set = new HashSet();
      pathsByListener.put(listener, set);
      listeners.add(listener);
    }
    set.add(path);
  }
  
  @Override
  public void post(PathsChangeListener listener) {
    // Removing a listener that was never registered fails the state check.
    Preconditions.checkState(listeners.contains(listener));
    listeners.remove(listener);
    pathsByListener.remove(listener);
  }
  
  @Override
  public void postLines(String path, String... descendantPaths) {
    Set paths = new HashSet();
    collectRelated(path, paths);
    for (String descentantPath : descendantPaths) {
      collectRelated(descentantPath, paths);
    }
    // Each listener receives the same Set instance holding every collected path.
    for (PathsChangeListener listener : (Collection<PathsChangeListener>) listenersFor(paths)) {
      listener.onChanged(paths);
    }
  }

  private void collectRelated(String path, Set paths) {
    paths.add(path);
    for (Iterator iter = pathsByListener.values().iterator(); iter.hasNext();) {
      for (Iterator iterator = ((Set) iter.next()).iterator(); iterator.hasNext();) {
        String nxt = (String) iterator.next();
        // With watched path "a.b", a change to "a" adds it as a descendant, and a change to
        // "a.b.c" adds it as an ancestor.
        if (postLines(path, nxt)) {
          paths.add(nxt);
        } else if (postLines(nxt, path)) {
          paths.add(nxt);
        }
      }
    }
  }
  
  // Whether nxt lies below path in the dot-separated hierarchy.
  private boolean postLines(String path, String nxt) {
    // For example, "a" with "a.b" is true, "a" with "ab.c" fails the '.' check, and equal strings
    // fail the length check.
    int length = path.length();
    if (nxt.length() <= length) {
      return false;
    }
    if (nxt.charAt(length) != '.') {
      return false;
    }
    return nxt.startsWith(path);
  }

  private Collection listenersFor(Set paths) {
    // Built as a separate list, so listeners added or removed during onChanged do not affect the
    // loop in postLines.
    Collection result = new ArrayList(listeners.size());
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      PathsChangeListener listener = (PathsChangeListener) iter.next();
      for (Iterator iterator = ((Set) pathsByListener.get(listener)).iterator(); iterator.hasNext();) {
        if (paths.contains(iterator.next())) {
          result.add(listener);
          break;
        }
      }
    }
    return result;
  }
}
