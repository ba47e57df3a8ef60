/*
 * Holds an ordered list of absolute files in which no two entries resolve to the same canonical
 * file. It reads and writes the list under a name through SettingsHelper. setPaths does the
 * deduplication and keeps the first occurrence; the constructor and read both go through it.
 * Callers see the list only through unmodifiable views.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PathList implements Iterable<File> {

  public static void write(final PreferenceWriter writer, final String name, final PathList paths) throws PreferenceException {
    SettingsHelper.writeList(writer, name, paths.paths);
  }

  /**
   * The raw stored list passes through the constructor, so duplicates in the stored data are
   * dropped on load.
   */
  public static PathList read(final PreferenceReader reader, final String name) throws PreferenceException {
    final List paths = new ArrayList();
    SettingsHelper.readList(reader, name, paths);
    return new PathList(paths);
  }

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.file");

  private final List paths;

  public PathList(final List paths) {
    if (paths == null) {
      throw new IllegalArgumentException();
    }
    // Keeps its own list, filled by setPaths, so later changes to the caller's list do not reach
    // this object.
    this.paths = new ArrayList();
    setPaths(paths);
  }

  // For Iterable

  @Override
  public Iterator<File> iterator() {
    // The iterator cannot remove entries; remove throws UnsupportedOperationException.
    return Collections.unmodifiableList(paths).iterator();
  }

  // For Object

  @Override
  public int hashCode() {
    return paths.hashCode();
  }

  @Override
  public boolean equals(final Object other) {
    if (other == null || other.getClass() != getClass()) {
      return false;
    }
    // Compares the stored absolute files in order, so the same files in a different order are not
    // equal.
    return paths.equals(((PathList)other).paths);
  }

  @Override
  public String toString() {
    return paths.toString();
  }

  public List/*<File>*/ getPaths() {
    final List/*<File>*/ unmodifiablePaths = Collections.unmodifiableList(paths);
    if (unmodifiablePaths == null) {
      throw new IllegalStateException();
    }
    return unmodifiablePaths;
  }

  public void setPaths(final List/*<File>*/ newPaths) {
    if (newPaths == null) {
      throw new IllegalArgumentException();
    }
    paths.clear();

    // Canonical files serve only to detect duplicates, while the stored entries are the absolute,
    // non-canonical forms.
    final Set canonicalPaths = new HashSet();

    for (final Iterator it = newPaths.iterator(); it.hasNext(); ) {
      final File newFile = (File)it.next();
      File canonicalFile;
      try {
        canonicalFile = newFile.getCanonicalFile();
      } catch (final IOException e) {
        LOG.warn(e.getMessage() + "\ndirectory=" + newFile, e);
        // When canonical resolution fails, the absolute file is used for the duplicate check
        // instead. Example: a/../b and b, relative to the same directory, both resolve to the
        // canonical b. Only the first stays, stored as the absolute form of a/../b.
        canonicalFile = newFile.getAbsoluteFile();
      }

      if (canonicalPaths.add(canonicalFile)) {
        paths.add(newFile.getAbsoluteFile());
      }
    }
  }
}
