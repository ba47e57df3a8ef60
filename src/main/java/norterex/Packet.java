/*
 * Wraps one server response as a type byte and payload, which can be read as key-value lines, as a
 * big-endian int or as ASCII text, or copied raw to a stream.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Packet {

  public final byte type;
  private final byte[] payload;

  public Packet(byte type, byte[] payload) {
    this.type = type;
    this.payload = payload;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    // Debug form: the type character, the payload length and the ASCII payload, one per line.
    buffer.append((char)type);
    buffer.append('\n');
    buffer.append(payload.length);
    buffer.append('\n');
    buffer.append(asString());
    return buffer.toString();
  }

  public Map parseEntries()
      throws IOException {

    String string = asString();
    Map entries = new HashMap();
    for (String line : (Iterable<String>) Strings.split(string, "\n")) {
      // Each line must hold a colon. The key is taken before the first colon and the value after
      // it, trimmed, so 'pid: 42' maps pid to 42.
      int colon = line.indexOf(':');
      if (colon < 0) {
        throw new IOException("no colon found in line " + line);
      }

      String key = line.substring(0, colon);
      String value = line.substring(colon + 1).trim();

      // A second line with the same key fails the whole parse.
      String duplicate = (String)entries.put(key, value);
      if (duplicate != null) {
        throw new IOException("duplicate entry for key " + key + ":\n" + duplicate + "\nand " + value);
      }
    }
    return entries;
  }

  public int asInt()
      throws IOException {

    // Bytes 00 00 01 02 give 258; any length other than four fails.
    if (payload.length != 4) {
      throw new IOException();
    }

    // big-endian
    return
        (payload[0] & 0xFF) << 24 |
            (payload[1] & 0xFF) << 16 |
              (payload[2] & 0xFF) << 8  |
                (payload[3] & 0xFF);
  }

  public void writeTo(@NotNull OutputStream stream)
      throws IOException {

    if (stream == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/Packet", "writeTo"));
    }
    // Only the payload is written; the type byte is not.
    stream.write(payload);
  }

  private String asString() {
    return new String(payload, StandardCharsets.US_ASCII);
  }
}
