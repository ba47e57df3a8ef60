/*
 * Implementations own the encoding: openReader decodes from a supplied input, openWriter encodes
 * onto the given stream, and getEncodingInfo reports the encoding they use.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes the text of a file revision in the file's encoding, and tells that encoding.
 */
public interface RevisionBase {

  @NotNull
  Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException;

  @NotNull
  Writer openWriter(@NotNull OutputStream stream) throws IOException;

  EncodingInfo getEncodingInfo();
}
