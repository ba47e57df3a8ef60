/*
 * Serves as the stdin of a command server. sendCommand writes one framed command into a shared
 * 4096-byte buffer and blocks until read() has handed out every byte, and finish() makes read()
 * return -1. The buffer's monitor guards all fields, and each side wakes the other with notifyAll.
 */
package norterex;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class CommandInputStream
    extends InputStream {

  private static final Logger2 log = LoggerFactory.getLogger("hg.serve.input");

  /**
   * count ends the current frame and position is the next byte out; a negative count marks the end
   * of the stream.
   */
  private final byte[] buffer = new byte[4096];
  private int count;
  private int position;

  public CommandInputStream() {
  }

  @Override
  public int read() {
    for(;;) {
      synchronized (buffer) {
        if (count < 0) {
          log.debug("sent exit");
          return -1;
        }

        if (count > position) {
          // Masking keeps values in 0..255, apart from the -1 end marker.
          return buffer[position++] & 0xFF;
        }

        if (count > 0) {
          log.debug("sent " + count + " bytes - waiting");
        }

        // Wakes a sender in awaitSent before sleeping.
        buffer.notifyAll();

        try {
          buffer.wait();
        }
        catch(InterruptedException exception) {
          throw new ConfigurationException(exception);
        }

        log.debug("continue sending");
      }
    }
  }

  public void finish() {
    synchronized (buffer) {
      awaitSent();
      count = -1;
      buffer.notifyAll();
    }
  }

  public void sendCommand(String command, List arguments) {
    log.debug("send command " + command + " " + arguments);

    synchronized (buffer) {
      awaitSent();

      // frame: command, newline, 4-byte big-endian length, NUL-separated arguments
      count = 0;
      writeString(command);
      buffer[count++] = 0x0a;

      // The local position marks the length slot, which is filled last: command runcommand with
      // arguments status and -A puts the slot at 11, ends at 24, and stores 24 - 11 - 4 = 9.
      int position = count;
      count = writeInt(0, count);

      boolean notFirst = false;
      for (String argument : (Iterable<? extends String>) arguments) {
        if (notFirst) {
          buffer[count++] = 0x00;
        }
        notFirst = true;

        writeString(argument);
      }

      writeInt(count - position - 4, position);
      this.position = 0;
      buffer.notifyAll();
    }

    // The call returns only once read() has handed out the whole frame.
    awaitSent();
  }

  private void awaitSent() {
    synchronized (buffer) {
      while (count > position) {
        log.debug("waiting to be sent");
        try {
          buffer.wait(10 * 1000);
        }
        catch(InterruptedException exception) {
          throw new ConfigurationException(exception);
        }
      }
    }
  }

  private int writeInt(int data, int position) {
    buffer[position] = (byte)((data >> 24) & 0xFF);
    buffer[position + 1] = (byte)((data >> 16) & 0xFF);
    buffer[position + 2] = (byte)((data >> 8) & 0xFF);
    buffer[position + 3] = (byte)((data >> 0) & 0xFF);
    return position + 4;
  }

  private void writeString(String string) {
    byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
    for (byte b : bytes) {
      buffer[count++] = b;
    }
  }
}
