/*
 * Every byte read goes through note, which sets one flag for each kind of line break. The getters
 * classify the stream from those flags once it has been read.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes a stream through unchanged and notes the line breaks in it: LF, CRLF or a lone CR.
 */
public class EolInputFilter extends FilterInputStream {
  private boolean lf;
  private boolean crlf;
  private boolean cr;
  /** The last byte was a CR whose successor is not read yet. */
  private boolean pendingCr;

  public EolInputFilter(@NotNull InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    final int b = super.read();
    note(b);
    return b;
  }

  @Override
  public int read(@NotNull byte[] buffer, int offset, int length) throws IOException {
    final int count = super.read(buffer, offset, length);
    if (count < 0) {
      // End of stream reaches note as -1, which settles a CR left pending by the last chunk as a
      // lone CR.
      note(-1);
    }
    for (int i = 0; i < count; i++) {
      note(buffer[offset + i] & 0xff);
    }
    return count;
  }

  @Override
  public long skip(long n) throws IOException {
    // Skipped bytes would go unseen, so they are read.
    final byte[] buffer = new byte[(int) Math.min(Math.max(n, 0), 8192)];
    // Reads one chunk of at most 8192 bytes, so it may skip fewer than n bytes; at end of stream
    // it returns 0.
    final int count = read(buffer, 0, buffer.length);
    return Math.max(count, 0);
  }

  @Override
  public boolean markSupported() {
    // A reset would feed the same bytes through note twice.
    return false;
  }

  private void note(int b) {
    // A CR is decided only by the byte after it: an LF makes it CRLF and is consumed with it,
    // while anything else, end of stream included, makes it a lone CR.
    if (pendingCr) {
      pendingCr = false;
      if (b == '\n') {
        crlf = true;
        return;
      }
      cr = true;
    }
    if (b == '\r') {
      pendingCr = true;
    }
    else if (b == '\n') {
      lf = true;
    }
  }

  public boolean hasEol() {
    return lf || crlf || cr || pendingCr;
  }

  /**
   * Whether more than one kind of line break was seen.
   */
  public boolean isMixedEol() {
    final boolean loneCr = cr || pendingCr;
    return (lf ? 1 : 0) + (crlf ? 1 : 0) + (loneCr ? 1 : 0) > 1;
  }

  /**
   * LF or CRLF; UNSET for lone CRs, UNDETERMINED when mixed, NONE without line breaks.
   */
  @NotNull
  public LineEnding getEolStyle() {
    if (isMixedEol()) {
      return LineEnding.UNDETERMINED;
    }
    if (crlf) {
      return LineEnding.CRLF;
    }
    if (lf) {
      return LineEnding.LF;
    }
    return cr || pendingCr ? LineEnding.UNSET : LineEnding.NONE;
  }
}
