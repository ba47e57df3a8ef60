/*
 * Supplies a location and opens a session on a directory; the listener and handler may be null.
 */
package norterex;

import java.io.File;

public abstract class RepositoryLocator {
  protected abstract ServeChannel openSession(File directory, ServeListener listener, ScriptHandler handler) throws ProcessException;

  public abstract File getLocation();
}
