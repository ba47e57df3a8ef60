/*
 * Pairs a reader factory and a writer factory, which decide the encoding, and optionally wraps
 * their results in buffered streams. It also carries the repository's EncodingInfo for callers
 * that need it. The wrapping is the only thing added, and whatever the factories throw is passed
 * on.
 */
package norterex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Opens readers and writers on file content through the given factories, which apply the file's
 * encoding; with buffering on, both are buffered.
 */
final class EncodingStreams {
    @NotNull
    private final ReaderFactory readerFactory;
    @NotNull
    private final WriterFactory writerFactory;
    private final EncodingInfo encodingInfo;
    private final boolean buffered;

    EncodingStreams(@NotNull ReaderFactory readerFactory, @NotNull WriterFactory writerFactory, EncodingInfo encodingInfo, boolean buffered) {
        this.readerFactory = readerFactory;
        this.writerFactory = writerFactory;
        this.encodingInfo = encodingInfo;
        this.buffered = buffered;
    }

    @NotNull
    public Reader openReader(@NotNull InputStreamSupplier supplier) throws IOException {
        final Reader reader = readerFactory.openReader(supplier);
        // The caller owns the returned reader, and closing the buffered wrapper also closes the
        // reader inside it.
        return buffered ? new BufferedReader(reader) : reader;
    }

    @NotNull
    public Writer openWriter(@NotNull OutputStream stream) throws IOException {
        final Writer writer = writerFactory.createWriter(stream);
        // A buffered writer holds output until it is flushed or closed.
        return buffered ? new BufferedWriter(writer) : writer;
    }

    public EncodingInfo getEncodingInfo() {
        return encodingInfo;
    }
}
