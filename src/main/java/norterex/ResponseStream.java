/*
 * Moves the command server's output from a writing thread to a thread reading framed responses,
 * through a 4096-byte ring buffer guarded by its monitor. Writers block while the buffer is full
 * and readers while it is empty, rechecking every ten seconds or on notifyAll. cancel() makes
 * blocked calls throw IOException.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

final class ResponseStream
    extends OutputStream {

  // ring buffer shared between the writing and the reading thread
  private final byte[] buffer = new byte[4096];
  private boolean cancelled;
  private int readPos;
  private int writePos;
  /**
   * Counts unread bytes in the ring, from 0 to 4096; readPos and writePos wrap to 0 at the end of
   * the array.
   */
  private int available;

  public ResponseStream() {
  }

  @Override
  public void write(int b)
      throws IOException {

    write(new byte[]{(byte)b}, 0, 1);
  }

  @Override
  public void write(byte[] data, int position, int count)
      throws IOException {

    // Data larger than the free space is copied in pieces, waking the reader after each piece.
    while (count > 0) {
      synchronized (buffer) {
        while (available == buffer.length) {
          try {
            buffer.wait(10 * 1000);
          }
          catch(InterruptedException exception) {
            throw new ConfigurationException(exception);
          }

          // The flag is checked only after a wait, so a writer with room never sees the cancel.
          if (cancelled) {
            throw new IOException();
          }
        }

        int written = Math.min(buffer.length - available, count);
        // Wrap example: with writePos 4090 and 10 bytes to store, 6 go to the end of the array and
        // the other 4 to the start.
        if (writePos + written > buffer.length) {
          int written1 = buffer.length - writePos;
          System.arraycopy(data, position, buffer, writePos, written1);
          position += written1;
          available += written1;
          count -= written1;
          written -= written1;
          writePos = 0;
        }

        System.arraycopy(data, position, buffer, writePos, written);
        writePos += written;
        position += written;
        available += written;
        count -= written;
        buffer.notifyAll();
      }
    }
  }

  public void cancel() {
    synchronized (buffer) {
      cancelled = true;
      buffer.notifyAll();
    }
  }

  public int readInt()
      throws IOException {

    int value = 0;
    for (int i = 0; i < 4; i++) {
      value = (value << 8) | (readByte() & 0xFF);
    }
    return value;
  }

  @NotNull
  public Packet readResponse()
      throws IOException {

    // Each response is one type byte, a four-byte big-endian length and that many payload bytes;
    // for example o, then 00 00 00 05, then five bytes.
    byte type = readByte();
    int count = readInt();

    if (count < 0) {
      throw new IOException("Unexpected negative size");
    }

    byte[] data = new byte[count];
    readFully(count, data, 0);

    Packet response = new Packet(type, data);
    if (response == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return response;
  }

  private byte readByte()
      throws IOException {

    byte[] b = new byte[1];
    readFully(1, b, 0);
    return b[0];
  }

  private void readFully(int count, byte[] buffer, int position)
      throws IOException {

    while (count > 0) {
      synchronized (this.buffer) {
        while (available == 0) {
          try {
            this.buffer.wait(10 * 1000);
          }
          catch(InterruptedException exception) {
            throw new ConfigurationException(exception);
          }

          // Cancel only ends a read when the buffer is empty, so bytes already written can still
          // be drained.
          if (cancelled) {
            throw new IOException("Command finished");
          }
        }

        int read = Math.min(available, count);
        if (readPos + read > this.buffer.length) {
          int read1 = this.buffer.length - readPos;
          System.arraycopy(this.buffer, readPos, buffer, position, read1);
          position += read1;
          available -= read1;
          count -= read1;
          read -= read1;
          readPos = 0;
        }

        System.arraycopy(this.buffer, readPos, buffer, position, read);
        readPos += read;
        position += read;
        available -= read;
        count -= read;
        this.buffer.notifyAll();
      }
    }
  }
}
