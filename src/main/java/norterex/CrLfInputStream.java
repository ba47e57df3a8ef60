package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts any CRLF to LF.
 */
public class CrLfInputStream extends InputStream {

    /**
     * Reused by read() so single-byte reads go through the same conversion.
     */
    private final byte[] singleByte = new byte[1];

    private final byte[] buffer = new byte[8096];

    private final InputStream in;

    /**
     * Number of valid bytes in buffer; -1 once the underlying stream has reported end of stream.
     */
    private int bufferLimit;

    private int bufferPos;

    /**
     * Create a {@code CrLfInputStream}.
     *
     * @param in the underlying stream
     */
    public CrLfInputStream(final InputStream in) {
        this.in = in;
    }

    /**
     * Read a single byte from the stream or -1 if the stream is at an end.
     *
     * @return the byte read or -1
     * @throws IOException
     */
    @Override
    public int read() throws IOException {
        // The mask maps the byte to 0..255, so a 0xFF byte is not mistaken for end of stream.
        return read(singleByte, 0, 1) == 1 ? singleByte[0] & 0xFF : -1;
    }

    /**
     * Reads values into the byte array.
     *
     * @return -1 if the stream is at an end or the number of bytes read,
     * 0 &lt; bytesRead <= len
     */
    @Override
    public int read(final byte[] bytes, final int offset, final int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bufferLimit == -1) {
            // EOF
            return -1;
        }

        final int start = offset;
        int actOffset = offset;
        final int end = offset + length;

        while (actOffset < end) {
            if (bufferPos == bufferLimit && !fillBuffer()) {
                break;
            }

            final byte currentByte = buffer[bufferPos++];
            if (currentByte != '\r') {
                bytes[actOffset++] = currentByte;
            }
            else {
                // A CR at the end of the buffer needs the next read to see whether LF follows; at
                // end of stream the CR is kept.
                if (bufferPos == bufferLimit && !fillBuffer()) {
                    bytes[actOffset++] = '\r';
                    break;
                }

                // Only the pair CR LF becomes LF; a lone CR is copied as it is.
                if (buffer[bufferPos] == '\n') {
                    bytes[actOffset++] = '\n';
                    bufferPos++;
                }
                else {
                    bytes[actOffset++] = '\r';
                }
            }
        }
        // Returns -1 only when no byte was produced, which meets the InputStream contract for a
        // non-zero length.
        return start == actOffset ? -1 : actOffset - start;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private boolean fillBuffer() throws IOException {
        bufferLimit = in.read(buffer, 0, buffer.length);
        // Zero or -1 both count as end; bufferPos is left as it was, so a zero read does not mark
        // end of stream.
        if (bufferLimit < 1) {
            return false;
        }
        bufferPos = 0;
        return true;
    }

}
