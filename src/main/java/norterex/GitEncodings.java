/*
 * Converts between Java strings and the bytes git stores. Encoding may return two candidate byte
 * forms so callers can try both, and decoding tries progressively looser strategies until one
 * succeeds, so no CharacterCodingException escapes it.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.eclipse.jgit.lib.Constants;

public class GitEncodings {
    /**
     * Returns the UTF-8 bytes alone, or, when the platform needs its default encoding and that
     * encoding gives different bytes for this string, {default bytes, UTF-8 bytes} with the
     * default first.
     */
    public static byte[][] encodeToBytes(String string) {
        try {
            byte[] utf8Bytes = string.getBytes("UTF-8");
            if (Platform.needsDefaultEncoding()) {
                byte[] defaultBytes = string.getBytes();
                if (!java.util.Arrays.equals(utf8Bytes, defaultBytes)) {
                    return new byte[][]{defaultBytes, utf8Bytes};
                }
            }
            return new byte[][]{utf8Bytes};
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new InternalError(e.getMessage());
        }
    }

    public static String decodeToString(byte[] value, boolean unicodeSupport) {
        try {
            CharsetDecoder decoder = Constants.CHARSET.newDecoder();
            // REPORT makes any invalid byte sequence throw, which moves decoding on to the
            // fallbacks.
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
            ByteBuffer byteBuffer = ByteBuffer.wrap(value);
            CharBuffer charBuffer = decoder.decode(byteBuffer);
            return charBuffer.toString();
        } catch (CharacterCodingException caught) {
            try {
                // With unicodeSupport the platform default charset is tried strictly; without it
                // JGit's charset decodes again, replacing bad sequences instead of failing.
                if (unicodeSupport) {
                    CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
                    decoder.onMalformedInput(CodingErrorAction.REPORT);
                    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(value);
                    CharBuffer charBuffer = decoder.decode(byteBuffer);
                    return charBuffer.toString();
                }
                CharsetDecoder decoder = Constants.CHARSET.newDecoder();
                decoder.onMalformedInput(CodingErrorAction.REPLACE);
                decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                ByteBuffer byteBuffer = ByteBuffer.wrap(value);
                CharBuffer charBuffer = decoder.decode(byteBuffer);
                return charBuffer.toString();
            } catch (CharacterCodingException caught2) {
                StringBuilder buffer = new StringBuilder();
                // Last resort: bytes 0 to 127 map straight to chars, and each negative byte
                // becomes a double quote followed by its unsigned value, so byte -61 appends a
                // quote and 195.
                for (byte b : value) {
                    if (b >= 0) {
                        buffer.append((char)b);
                        continue;
                    }
                    buffer.append("\"" + (256 + b));
                }
                return buffer.toString();
            }
        }
    }
}
