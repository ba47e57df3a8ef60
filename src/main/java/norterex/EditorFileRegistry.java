/*
 * Records the files open in editors, each mapped to the revision or encoding it was registered
 * with. A later call for the same file replaces its value but keeps its place in the insertion
 * order. Both methods synchronize on the registry, so they may be called from several threads.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The files that a repository context's conflict solvers and index editors have open, each with
 * the revision its content comes from or the encoding its text is read and written in.
 */
final class EditorFileRegistry implements IndexWriterSource {
  private final Map<File, Revision2> files = new LinkedHashMap<File, Revision2>();

  @Override
  public synchronized void add(@NotNull File file, Revision2 revision) {
    files.put(file, revision);
  }

  /**
   * Only a file that exists can be opened in the editor.
   */
  @Override
  public synchronized void register(@NotNull File file, @NotNull TextFileEncoding encoding) throws IOException {
    // isFile is false for a directory as well as for a missing path.
    if (!file.isFile()) {
      throw new IOException("File '" + file + "' does not exist.");
    }
    files.put(file, encoding);
  }
}
