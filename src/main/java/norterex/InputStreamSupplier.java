/*
 * Opens a fresh stream of the same content on each call.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A source of content that opens a new stream on each call; the caller closes it.
 */
public interface InputStreamSupplier {

  /**
   * IOException when the stream cannot be opened.
   */
  @NotNull
  InputStream openStream() throws IOException;
}
