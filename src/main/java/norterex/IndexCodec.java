/*
 * Builds the bytes the index editor saves. encode() first turns every CRLF or lone CR into LF. It
 * then writes each LF as the format's line separator, or as the one derived from the original
 * encoding when the format has none, and encodes the text in the format's charset. writeTo() only
 * writes those bytes to a file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an edited text of the index editor into the bytes that are saved, in the chosen format:
 * its charset, and its line separator, or where the format keeps them, the one of the original
 * file's encoding.
 */
final class IndexCodec
{
    private IndexCodec() {
    }

    @NotNull
    static byte[] encode(@NotNull final TreeSnapshot snapshot, @NotNull final TextFileEncoding original, @NotNull final SaveFormat format) throws IOException {
        String separator = format.getLineSeparator();
        // A null separator means the format leaves the line endings to the original file's
        // encoding.
        if (separator == null) {
            separator = readLineSeparator(original);
        }
        // CRLF is replaced before lone CR. Otherwise a CRLF would become two line breaks. For
        // example, "a\r\nb\rc" becomes "a\nb\nc" here, and "a\r\nb\r\nc" with a CRLF separator.
        final String text = snapshot.getText().replace("\r\n", "\n").replace('\r', '\n');
        return text.replace("\n", separator).getBytes(format.getCharset());
    }

    static void writeTo(@NotNull final File file, @NotNull final TreeSnapshot snapshot, @NotNull final TextFileEncoding original, @NotNull final SaveFormat format) throws IOException {
        // Files.write replaces the file's whole content.
        Files.write(file.toPath(), encode(snapshot, original, format));
    }

    /**
     * The separator that the original file's encoding writes its lines with, the one its text was
     * read with.
     */
    @NotNull
    private static String readLineSeparator(@NotNull final TextFileEncoding original) throws IOException {
        // The separator is whatever the charset writes into the writer.
        final StringWriter separator = new StringWriter();
        original.getCharset().writeTo(separator);
        return separator.toString();
    }
}
