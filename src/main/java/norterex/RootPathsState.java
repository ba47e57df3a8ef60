/*
 * Persistable holder of one PathList of root paths, stored under the name rootPaths. It starts
 * empty, and read replaces the list with a new, deduplicated one.
 */
package norterex;

import java.util.Collections;

public final class RootPathsState implements Persistable {

  private PathList rootPaths;

  public RootPathsState() {
    rootPaths = new PathList(Collections.emptyList());
  }

  public PathList/*nonnull*/ getRootPaths() {
    final PathList rootPaths = this.rootPaths;
    if (rootPaths == null) {
      throw new IllegalStateException();
    }
    return rootPaths;
  }

  // For Persistable

  @Override
  public void write(final PreferenceWriter writer) throws PreferenceException {
    if (writer == null) {
      throw new IllegalArgumentException();
    }
    PathList.write(writer, "rootPaths", rootPaths);
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if (reader == null) {
      throw new IllegalArgumentException();
    }
    // Replaces the whole object, so a PathList obtained earlier from getRootPaths still holds the
    // old paths.
    rootPaths = PathList.read(reader, "rootPaths");
  }
}
