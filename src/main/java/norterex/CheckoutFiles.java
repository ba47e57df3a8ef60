/*
 * resolve creates a temporary file named after the path, streams the file's content at the given
 * tree into it and returns it. Any IOException deletes that file and becomes a ProcessException
 * naming the path and the tree.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a file's content at a commit (or in the index) to a temporary file, which the caller
 * copies on and deletes.
 */
public final class CheckoutFiles {

  private CheckoutFiles() {
  }

  @NotNull
  public static File resolve(@NotNull FilePath path, @NotNull IndexOrRevision tree, @NotNull LocalRepository repository) throws ProcessException {
    File temp = null;
    try {
      temp = TempDirectory.createTempFile("checkout", "", path.getFileName());
      // try-with-resources closes both streams before the file is returned or deleted.
      try (InputStream in = repository.createFileAccess().openStream(path, tree);
           OutputStream out = new FileOutputStream(temp)) {
        FileUtil.copy(in, out);
      }
      return temp;
    } catch (final IOException e) {
      // A partly written copy is of no use to the caller.
      if (temp != null) {
        temp.delete();
      }
      throw new ProcessException("Could not read '" + path + "' at " + tree.describe() + ".", e);
    }
  }
}
