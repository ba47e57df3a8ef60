/*
 * Wraps a stream so that every byte a caller consumes, whether read or skipped, is also written to
 * copy in the same order. copy thus ends up holding exactly what was consumed. Mark and reset are
 * refused so that no byte reaches copy twice.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * An input stream that writes every byte read from it to a second, output stream as well.
 */
final class TeeInputStream extends FilterInputStream
{
  private final OutputStream copy;

  TeeInputStream( @NotNull InputStream in, @NotNull OutputStream copy )
  {
    super( in );
    this.copy = copy;
  }

  @Override
  public int read() throws IOException
  {
    int b = super.read();
    if ( b != -1 )
    {
      copy.write( b );
    }
    return b;
  }

  @Override
  public int read( byte[] b, int off, int len ) throws IOException
  {
    // FilterInputStream.read(byte[]) calls this method, so whole-array reads are copied too; only
    // the n bytes actually read are written, and 0 or -1 writes nothing.
    int n = super.read( b, off, len );
    if ( n > 0 )
    {
      copy.write( b, off, n );
    }
    return n;
  }

  /** Skipped bytes are read, so that the copy holds them too. */
  @Override
  public long skip( long n ) throws IOException
  {
    // Skips by reading through this stream's own read, in chunks of at most 8192 bytes. For n =
    // 20000 it reads 8192, 8192 and 3616 bytes, and it stops early at end of stream.
    byte[] buffer = new byte[8192];
    long skipped = 0;
    while ( skipped < n )
    {
      int count = read( buffer, 0, (int) Math.min( buffer.length, n - skipped ) );
      if ( count < 0 )
      {
        break;
      }
      skipped += count;
    }
    return skipped;
  }

  @Override
  public boolean markSupported()
  {
    return false;
  }
}
