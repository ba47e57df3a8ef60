/*
 * Rewrites line breaks on the fly, one byte at a time. read first drains any separator bytes still
 * pending, then reads a raw byte, taking a pushed-back byte before reading the underlying stream.
 * LF and CR LF both start a new separator, while a CR followed by anything else is returned with
 * the following byte pushed back. The bulk read just repeats read.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream with each line break, LF or CRLF, written as the given line ending asks. A lone
 * CR is copied as it is.
 */
public class LineEndingFilter extends InputStream {

    /**
     * Marks an empty slot; -1 is a valid pushed-back value that stands for the end of the stream.
     */
    private static final int EMPTY = -2;

    private final InputStream in;
    private final byte[] separator;

    /**
     * The bytes of the separator still to be returned, from separatorPos on.
     */
    private int separatorPos;

    /**
     * A byte read after a CR that was no LF, to be handled by the next read.
     */
    private int pushedBack = EMPTY;

    public LineEndingFilter(@NotNull InputStream in, @NotNull LineEnding lineEnding) {
        this.in = new BufferedInputStream(in);
        // Only LF and CRLF have a value, so the ending must be one of them; separatorPos starts at
        // the length so that no separator is pending.
        this.separator = Preconditions.check(lineEnding.getValue()).getBytes();
        this.separatorPos = separator.length;
    }

    @Override
    public int read() throws IOException {
        if (separatorPos < separator.length) {
            // Second and later bytes of a separator; with CRLF, the input "a\nb" reads as 'a', CR,
            // LF, 'b'.
            return separator[separatorPos++] & 0xFF;
        }
        final int b = readRaw();
        if (b == '\n') {
            return startSeparator();
        }
        if (b == '\r') {
            final int next = readRaw();
            if (next == '\n') {
                return startSeparator();
            }
            // Kept even at the end of the stream, so the next read returns it instead of losing
            // it.
            pushedBack = next;
        }
        return b;
    }

    @Override
    public int read(final byte[] bytes, final int offset, final int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int count = 0;
        while (count < length) {
            final int b = read();
            if (b == -1) {
                break;
            }
            bytes[offset + count++] = (byte) b;
        }
        // Fills the whole request unless the stream ends, and gives -1 only when no byte at all
        // was read.
        return count == 0 ? -1 : count;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private int startSeparator() {
        separatorPos = 1;
        return separator[0] & 0xFF;
    }

    private int readRaw() throws IOException {
        if (pushedBack != EMPTY) {
            final int b = pushedBack;
            pushedBack = EMPTY;
            return b;
        }
        return in.read();
    }
}
