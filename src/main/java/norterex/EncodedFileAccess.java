/*
 * Reads and writes a repository file's text in the encoding named by the ui.encoding value of the
 * repository config, with DEFAULT_ENCODING used when none is set or the config can't be read.
 * create builds a reader factory and a writer factory that share a one-slot array holding the
 * resolved encoding. It wraps them in EncodingStreams and returns an EncodingLookup around those
 * streams. openReader, openWriter and getEncodingInfo hand their work to the streams, and the two
 * open calls turn a null result into IllegalStateException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

public abstract class EncodedFileAccess implements Revision2 {
    /**
     * Config read failures are logged here at debug level, and the code then falls back rather
     * than failing.
     */
    private static final Logger2 log = LoggerFactory.getLogger("norterex.text.support");
    private static final String DEFAULT_ENCODING = ConfigReader.DEFAULT_ENCODING;
    private final EncodingStreams delegate;

    public static EncodedFileAccess create(@NotNull RepositoryFile entry, @NotNull ChangeNodeFactory nodeFactory) {
        // Shared holder so the encoding is looked up only once, on first use.
        String[] encodingHolder = new String[1];
        EncodingStreams streams = new EncodingStreams(new EncodedReaderFactory(encodingHolder, entry, nodeFactory), new EncodingWriterFactory(encodingHolder, entry, nodeFactory), EncodingInfo.DEFAULT, true);
        // The returned EncodingLookup gets the same holder array as both factories, so all of them
        // see one encoding value.
        return new EncodingLookup(streams, encodingHolder, entry, nodeFactory);
    }

    /**
     * The lookup uses the entry's repository root, so every file under one root resolves to the
     * same encoding.
     */
    public static String getEncoding(@NotNull RepositoryFile entry, @NotNull HgExecutor executor) {
        String encoding = getEncodingForFile(entry.getRoot().getFile(), executor);
        if (encoding == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return encoding;
        }
    }

    public static String getEncodingForFile(File file, @NotNull HgExecutor executor) {
        Config3 config;
        try {
            // A ProcessException here is not propagated: the message is logged and the default
            // encoding is returned.
            config = executor.getConfig(file);
        } catch (ProcessException e) {
            log.debug(e.getMessage());
            String encoding = DEFAULT_ENCODING;
            if (encoding == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return encoding;
            }
        }

        String configured = config.get("ui", "encoding");
        // Example: ui.encoding set to "latin1" gives "latin1"; a null value from the config gives
        // DEFAULT_ENCODING.
        String encoding = configured != null ? configured : DEFAULT_ENCODING;
        if (encoding == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return encoding;
        }
    }

    private EncodedFileAccess(@NotNull EncodingStreams delegate) {
        this.delegate = delegate;
    }

    @Override
    public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
        Reader reader = delegate.openReader(supplier);
        if (reader == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return reader;
        }
    }

    @Override
    public Writer openWriter(@NotNull OutputStream stream) throws IOException {
        Writer writer = delegate.openWriter(stream);
        if (writer == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return writer;
        }
    }

    @Override
    public EncodingInfo getEncodingInfo() {
        // Passed through with no null check, unlike the two open methods.
        return delegate.getEncodingInfo();
    }

    EncodedFileAccess(EncodingStreams delegate, EncodedReaderFactory readerFactory) {
        this(delegate);
    }
}
