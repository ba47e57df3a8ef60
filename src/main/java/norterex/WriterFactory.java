/*
 * Wraps an output stream in a Writer for the factory's encoding; an encoding the platform lacks
 * surfaces as UnsupportedEncodingException.
 */
package norterex;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a writer on a stream, encoding the text with the factory's encoding.
 */
interface WriterFactory {

  @NotNull
  Writer createWriter(@NotNull OutputStream outputStream) throws UnsupportedEncodingException;
}
