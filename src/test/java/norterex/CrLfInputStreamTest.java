/*
 * Checks CrLfInputStream byte by byte: only a CR directly followed by LF collapses to LF, and a
 * lone CR, even at the end, is kept.
 */
package norterex;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CrLfInputStreamTest {

  private static String convert(String text) throws IOException {
    // ISO-8859-1 maps each char to a single byte, so the test strings stand for exact byte
    // sequences.
    InputStream in = new CrLfInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1) {
      out.write(b);
    }
    return out.toString(StandardCharsets.ISO_8859_1);
  }

  @Test
  public void onlyCrLfPairsBecomeLf() throws IOException {
    assertEquals("a\nb\rc\r", convert("a\r\nb\rc\r"));
    assertEquals("\u00ff\n", convert("\u00ff\r\n"));
  }
}
