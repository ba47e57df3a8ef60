package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an edited text of the index editor into the bytes that are saved, in the chosen format:
 * its charset, and its line separator, or where the format keeps them, the one of the original
 * file.
 */
final class IndexCodec
{
    private IndexCodec() {
    }

    @NotNull
    static byte[] encode(@NotNull final TreeSnapshot snapshot, @NotNull final FileSource original, @NotNull final SaveFormat format) throws IOException {
        String separator = format.getLineSeparator();
        if (separator == null) {
            separator = readLineSeparator(original);
        }
        final String text = snapshot.getText().replace("\r\n", "\n").replace('\r', '\n');
        return text.replace("\n", separator).getBytes(format.getCharset());
    }

    static void writeTo(@NotNull final File file, @NotNull final TreeSnapshot snapshot, @NotNull final FileSource original, @NotNull final SaveFormat format) throws IOException {
        Files.write(file.toPath(), encode(snapshot, original, format));
    }

    /**
     * The separator that ends the original file's first line; "\n" where it has one line only.
     */
    @NotNull
    private static String readLineSeparator(@NotNull final FileSource original) throws IOException {
        try (InputStream stream = original.openStream()) {
            int previous = -1;
            int current;
            while ((current = stream.read()) != -1) {
                if (current == '\n') {
                    return previous == '\r' ? "\r\n" : "\n";
                }
                if (previous == '\r') {
                    return "\r";
                }
                previous = current;
            }
            return previous == '\r' ? "\r" : "\n";
        }
    }
}
