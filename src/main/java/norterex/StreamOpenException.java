/*
 * Marks a stream open as given up by the user; it carries only a message.
 */
package norterex;

import java.io.IOException;

/**
 * Thrown by a content supplier when the stream is not opened because the user gave up, such as
 * at a prompt; callers treat it as a cancel.
 */
public class StreamOpenException extends IOException {

  public StreamOpenException(String message) {
    super(message);
  }
}
