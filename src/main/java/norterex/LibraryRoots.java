/*
 * Keeps a process-wide list of library directories without duplicates. addRoot appends each new
 * directory to the "jna.library.path" system property, keeping the entries that are already there.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The directories native libraries are loaded from. Each root added is also appended to the
 * "jna.library.path" system property, which JNA searches when it loads a library.
 */
public final class LibraryRoots {
  private static final String JNA_PATH = "jna.library.path";
  private static final LibraryRoots INSTANCE = new LibraryRoots();

  private final List<File> roots = new ArrayList<>();

  private LibraryRoots() {
  }

  @NotNull
  public static LibraryRoots getInstance() {
    return INSTANCE;
  }

  /**
   * The method is synchronized, so two roots added at the same time cannot overwrite each other's
   * update of the property.
   */
  public synchronized void addRoot(@NotNull File root) {
    if (roots.contains(root)) {
      return;
    }
    roots.add(root);

    final String path = System.getProperty(JNA_PATH);
    // Appends the new root with the platform path separator after any existing entries. Example:
    // adding /a and then /b gives "/a:/b" on Unix.
    System.setProperty(JNA_PATH, path == null || path.isEmpty()
                                 ? root.getAbsolutePath()
                                 : path + File.pathSeparator + root.getAbsolutePath());
  }
}
