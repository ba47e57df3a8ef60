/*
 * Reads at most 8192 bytes from a marked stream, resets the stream, and decides by strict decoding
 * whether the sample is UTF-8; a sample of pure ASCII answers false.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Detects the encoding of text content from its first bytes.
 */
final class TextDetector {
  /** How many bytes are looked at. */
  private static final int SAMPLE_SIZE = 8192;

  private TextDetector() {
  }

  /**
   * Whether the stream's first bytes hold non-ASCII text that is valid UTF-8. The stream is reset
   * to where it was, so it must support mark.
   */
  static boolean isUtf8(@NotNull InputStream stream) throws IOException {
    final byte[] sample = new byte[SAMPLE_SIZE];
    // The read limit equals the sample size, so the reset below stays valid even after a full
    // sample.
    stream.mark(SAMPLE_SIZE);
    int length = 0;
    try {
      int n;
      // Loops because a single read may return fewer bytes than asked; it stops on a full sample
      // or at end of stream.
      while (length < SAMPLE_SIZE && (n = stream.read(sample, length, SAMPLE_SIZE - length)) > 0) {
        length += n;
      }
    } finally {
      stream.reset();
    }

    boolean ascii = true;
    for (int i = 0; i < length; i++) {
      // Java bytes are signed, so any byte of 0x80 or above is negative.
      if (sample[i] < 0) {
        ascii = false;
        break;
      }
    }
    if (ascii) {
      return false;
    }

    // A sequence cut off at the end of a full sample is not held against the content.
    int end = length;
    if (length == SAMPLE_SIZE) {
      int start = length - 1;
      // Walks back over at most three continuation bytes (10xxxxxx). Example: a sample ending in
      // E2 82 steps from the last byte back to E2, which is a lead byte (11xxxxxx), so end
      // excludes both and the cut sequence isn't reported as malformed.
      while (start > 0 && length - start < 4 && (sample[start] & 0xC0) == 0x80) {
        start--;
      }
      if ((sample[start] & 0xC0) == 0xC0) {
        end = start;
      }
    }
    // REPORT makes decode throw instead of substituting, so any invalid sequence gives false.
    final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT);
    try {
      decoder.decode(ByteBuffer.wrap(sample, 0, end));
      return true;
    } catch (CharacterCodingException e) {
      return false;
    }
  }
}
