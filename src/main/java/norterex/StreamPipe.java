/*
 * Joins a writer's OutputStream and a reader's InputStream through one byte array guarded by lock.
 * Unread bytes lie between start and end: writes append at end and reads take from start. Every
 * write and the close wake waiting readers with notifyAll.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Hands bytes from a writing thread to a reading thread. The buffer grows as needed, so a writer
 * never waits for the reader, and the reader sees the end of the stream once the output is closed.
 */
final class StreamPipe {

  private final Object lock = new Object();
  private byte[] buffer = new byte[8192];
  private int start;
  private int end;
  private boolean closed;

  private final OutputStream outputStream = new OutputStream() {
    @Override
    public void write(int b) {
      write(new byte[]{(byte)b}, 0, 1);
    }

    @Override
    public void write(@NotNull byte[] bytes, int offset, int length) {
      synchronized (lock) {
        // Space before start is only reclaimed when the array grows, which moves the unread bytes
        // to the front. Example: length 8192, start 100, end 8000 and a 500-byte write. The 192
        // free bytes are too few, so the new array gets max(8192, (7900 + 500) * 2) = 16800 bytes,
        // the 7900 unread bytes move to index 0, and after the copy end is 8400.
        if (buffer.length - end < length) {
          final byte[] grown = new byte[Math.max(buffer.length, (end - start + length) * 2)];
          System.arraycopy(buffer, start, grown, 0, end - start);
          end -= start;
          start = 0;
          buffer = grown;
        }
        System.arraycopy(bytes, offset, buffer, end, length);
        end += length;
        lock.notifyAll();
      }
    }

    @Override
    public void close() {
      synchronized (lock) {
        closed = true;
        lock.notifyAll();
      }
    }
  };

  private final InputStream inputStream = new InputStream() {
    @Override
    public int read() throws IOException {
      final byte[] one = new byte[1];
      return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(@NotNull byte[] bytes, int offset, int length) throws IOException {
      if (length == 0) {
        return 0;
      }
      synchronized (lock) {
        // The reader waits only while the buffer is empty and still open; after close, the bytes
        // still buffered are handed out before -1.
        while (start == end && !closed) {
          try {
            lock.wait();
          }
          catch (InterruptedException e) {
            // The interrupt flag is set again before the IOException is thrown, so callers further
            // up still see it.
            Thread.currentThread().interrupt();
            throw new IOException(e);
          }
        }
        if (start == end) {
          return -1;
        }
        final int count = Math.min(length, end - start);
        System.arraycopy(buffer, start, bytes, offset, count);
        start += count;
        return count;
      }
    }

    @Override
    public int available() {
      synchronized (lock) {
        return end - start;
      }
    }
  };

  @NotNull
  public InputStream getInputStream() {
    return inputStream;
  }

  @NotNull
  public OutputStream getOutputStream() {
    return outputStream;
  }
}
