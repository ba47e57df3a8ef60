/*
 * Writer factory that wraps any output stream in an OutputStreamWriter for one fixed encoding
 * name.
 */
package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

final class EncodedWriterFactory implements WriterFactory
{
  final String encoding;

  EncodedWriterFactory( String encoding )
  {
    this.encoding = encoding;
  }

  @NotNull
  @Override
  public Writer createWriter( @NotNull OutputStream output )
      throws UnsupportedEncodingException
  {
    // The name is checked only here, so an unknown encoding fails on each call with
    // UnsupportedEncodingException, not at construction.
    return new OutputStreamWriter( output, this.encoding );
  }
}
