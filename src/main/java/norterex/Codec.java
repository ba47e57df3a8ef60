/*
 * Pairs a reader and a writer for one charset: the reader opens its input from a supplier, while
 * the writer wraps a stream the caller already holds.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a file's bytes into text and back in one encoding.
 */
public interface Codec
{
  @NotNull
  Reader openReader( @NotNull InputStreamSupplier source )
      throws IOException;

  @NotNull
  Writer openWriter( @NotNull OutputStream output )
      throws IOException;

  CharsetSpec getCharset();
}
