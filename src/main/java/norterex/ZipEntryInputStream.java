/*
 * Wraps a ZipInputStream so that a reader closing its stream ends only the current entry; the zip
 * stream itself stays open for its owner to advance and close.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Reads the current entry of a zip stream. Closing it closes only the entry, so that the zip
 * stream can go on to its next entry.
 */
public final class ZipEntryInputStream extends FilterInputStream {

  public ZipEntryInputStream(@NotNull ZipInputStream in) {
    super(in);
  }

  @Override
  public void close() throws IOException {
    ((ZipInputStream)in).closeEntry();
  }
}
