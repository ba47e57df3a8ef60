/*
 * Delegates the actual decoding and encoding to the two factories and only adds optional buffering
 * on top; the charset is just handed back to whoever asks.
 */
package norterex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes a file's text through an encoding's reader and writer factories, with the
 * line separator the text is written with; buffered on request.
 */
public final class DefaultCodec implements Codec
{
  private final ReaderFactory readerFactory;
  private final WriterFactory writerFactory;
  private final CharsetSpec charset;
  /**
   * Applies to both directions: when true, readers and writers are wrapped in their Buffered
   * counterparts.
   */
  private final boolean buffered;

  public DefaultCodec( @NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, @NotNull CharsetSpec charset, boolean buffered )
  {
    this.readerFactory = readerFactory;
    this.writerFactory = writerFactory;
    this.charset = charset;
    this.buffered = buffered;
  }

  @NotNull
  @Override
  public Reader openReader( @NotNull InputStreamSupplier source )
      throws IOException
  {
    Reader reader = readerFactory.openReader( source );
    return buffered ? new BufferedReader( reader ) : reader;
  }

  @NotNull
  @Override
  public Writer openWriter( @NotNull OutputStream output )
      throws IOException
  {
    Writer writer = writerFactory.createWriter( output );
    // A buffered writer holds text until it is flushed or closed, so callers must close what
    // openWriter returns to get all of it out.
    return buffered ? new BufferedWriter( writer ) : writer;
  }

  @NotNull
  @Override
  public CharsetSpec getCharset()
  {
    return charset;
  }
}
