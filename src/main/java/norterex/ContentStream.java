/*
 * Supplies input streams for one repository file, read at an index-or-revision choice. tryOpen
 * checks first that the file exists and returns null when it does not, so callers get an instance
 * only for a file found at that moment. openStream creates a fresh file access from the repository
 * on every call.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentStream implements InputStreamSupplier {
  private final @NotNull LocalRepository source;
  private final @NotNull IndexOrRevision option;
  private final @NotNull FilePath location;

  @Nullable
  public static ContentStream tryOpen(LocalRepository source, FilePath location, IndexOrRevision option) throws ProcessException {
    if (source.createFileAccess().hasFile(location, option))
      return new ContentStream(source, location, option);
    else
      return null;
  }

  private ContentStream(LocalRepository source, FilePath location, IndexOrRevision option) {
    this.source = source;
    this.location = location;
    this.option = option;
  }

  @NotNull
  @Override
  @SneakyThrows
  public InputStream openStream() {
    // A ProcessException is rewrapped as an IOException that keeps its message and cause.
    // @SneakyThrows lets that checked exception leave a method with no throws clause.
    try {
      return source.createFileAccess().openStream(location, option);
    } catch (final ProcessException e) {
      // rethrow as IOException
      IOException ex = new IOException(e.getMessage());
      ex.initCause(e);
      throw ex;
    }
  }
}
