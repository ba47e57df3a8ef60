/*
 * Opens a Reader over a supplied input stream and decodes it with the encoding in a one-slot array
 * shared with EncodingWriterFactory. When the slot is still null, it first fills the slot by
 * looking up the encoding for the repository entry, so later calls that use the same array skip
 * the lookup.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class EncodedReaderFactory implements ReaderFactory {
    /**
     * Slot 0 stays null until the first lookup and is then reused by every factory holding this
     * array.
     */
    final String[] encodingHolder;
    final RepositoryFile repository;
    final ChangeNodeFactory settings;

    EncodedReaderFactory(String[] holder, RepositoryFile entry, ChangeNodeFactory nodeFactory) {
        encodingHolder = holder;
        repository = entry;
        settings = nodeFactory;
    }

    @Override
    public Reader openReader(@NotNull InputStreamSupplier supplier) throws FileNotFoundException, UnsupportedEncodingException, IOException {
        // Resolve the encoding lazily on first use.
        if (encodingHolder[0] == null) {
            // createNode(null) supplies the HgExecutor for the config read; getEncoding either
            // returns a non-null name or throws, so the slot is never filled with null.
            encodingHolder[0] = EncodedFileAccess.getEncoding(repository, settings.createNode(null));
        }

        // If the stored name isn't a charset Java supports, InputStreamReader throws
        // UnsupportedEncodingException, and that reaches the caller.
        InputStreamReader reader = new InputStreamReader(supplier.openStream(), encodingHolder[0]);
        if (reader == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return reader;
        }
    }
}
