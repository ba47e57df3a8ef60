/*
 * Stores a byte blob as the index entry for a path. It may first add a CR before each bare LF
 * byte, then hashes the bytes into the object store and points the index entry at the new object.
 * The entry keeps the mode the index already holds for the fully merged stage. CR insertion runs
 * only when core.safecrlf reads as true and the written form of the file's charset spec contains
 * CRLF.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public class BlobWriter {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.compare");

    @SneakyThrows
    public static void writeBlobToIndex(@NotNull final FilePath path, @NotNull byte[] blob,
                                        @NotNull final LocalRepository repo,
                                        @NotNull final OutputListener outputListener) {
        // Stays false when the setting is absent or set to warn, so only a true value turns
        // conversion on.
        boolean shouldSafeCrLf = false;
        try {
            shouldSafeCrLf = repo.getValidRepository().getConfig().getBoolean("core", "safecrlf", false);
        } catch (final IllegalArgumentException e) {
            // a non-boolean value is accepted only if it is "warn"
            final String safeCrLf = repo.getValidRepository().getConfig().getString("core", null, "safecrlf");
            // The value is compared lower-cased, so "Warn" passes too; any other non-boolean text
            // ends the write with a ProcessException.
            if (!"warn".equals(Strings.nullToEmpty(safeCrLf).toLowerCase()))
                throw new ProcessException(e);
        }

        if (shouldSafeCrLf) {
            final CharsetSpec text = TextFileEncoding.forRepository(new FileEntryImpl(new FileRoot(repo.getDirectory()), path),
                                                                    true, repo.getRepoOptions()).getCharset();

            final StringWriter textAsString = new StringWriter();
            try {
                text.writeTo(textAsString);
            } catch (final IOException e) {
                throw new ProcessException(e);
            }

            if (textAsString.toString().contains("\r\n")) {
                LOG.info("Converting LF to CRLF for " + path);
                final ByteArrayOutputStream modifiedBlob = new ByteArrayOutputStream();

                // Tracks the previous input byte, so an LF that already follows a CR is left
                // alone: "a\nb\r\n" becomes "a\r\nb\r\n".
                boolean isPreviousCr = false;

                for (final byte symbol : blob) {
                    if (symbol == 10 && !isPreviousCr) // add CR before LF
                        modifiedBlob.write('\r');

                    modifiedBlob.write(symbol);
                    isPreviousCr = symbol == '\r';
                }
                blob = modifiedBlob.toByteArray();
            }
        }

        // The mode comes from the existing index entry at the fully merged stage and is passed
        // unchanged to the cache update.
        final FileMode fileMode = repo.createFileAccess().getIndexFileMode(path, MergeStage.FULLY_MERGED);
        final RevisionId objId = repo.createHashObjectCommand().hashObject(path, new ByteArrayInputStream(blob), false, true);

        repo.createIndexUpdateCommand().updateCacheInfo(path, fileMode, objId, outputListener);
    }
}
