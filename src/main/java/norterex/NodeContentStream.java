/*
 * The three factories decide what an instance holds. fromStream keeps only a stream,
 * fromRepository only a source and node, and withStreamOf a new stream plus another instance's
 * source and node. getStream, getChecksumStream and getDigest build on one another lazily, each
 * caching what it creates, so the order in which callers use them decides which stream is read and
 * which is closed.
 */
package norterex;

import java.io.Closeable;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.internal.wc.admin.SVNChecksumInputStream;

/**
 * Wraps content given as a stream or, for repository data, a node opened lazily through an
 * EolConverter. At most one checksum wrapper is created, and close() closes either that wrapper or
 * the raw stream.
 */
public class NodeContentStream implements Closeable
{
    /**
     * Built over SVNFileUtil.DUMMY_IN and shared by every caller that uses it.
     */
    public static final NodeContentStream EMPTY = NodeContentStream.fromStream(SVNFileUtil.DUMMY_IN);

    @Nullable
    private Commit node;

    @Nullable
    private EolConverter source;

    @Nullable
    private InputStream stream;

    /**
     * Set only by withStreamOf.
     */
    private boolean copy;

    @Nullable
    private SVNChecksumInputStream checksumStream;

    @NotNull
    public static NodeContentStream fromStream(@NotNull InputStream inputStream)
    {
        return new NodeContentStream(inputStream, null, null, false);
    }

    @NotNull
    public static NodeContentStream withStreamOf(@NotNull InputStream inputStream, @NotNull NodeContentStream properties)
    {
        // Takes source and node from properties but the stream given here; the stream and checksum
        // wrapper of properties are not carried over.
        return new NodeContentStream(inputStream, properties.source, properties.node, true);
    }

    @NotNull
    public static NodeContentStream fromRepository(@NotNull EolConverter source, @NotNull Commit node)
    {
        return new NodeContentStream(null, source, node, false);
    }

    private NodeContentStream(
        @Nullable InputStream stream, @Nullable EolConverter source, @Nullable Commit node, boolean copy)
    {
        this.stream = stream;
        this.source = source;
        this.node = node;
        this.copy = copy;
    }

    public boolean isRepositoryBacked()
    {
        // copy is true only for instances from withStreamOf, so those never count as
        // repository-backed even though they carry node and source over.
        return !copy && node != null && source != null;
    }

    @Nullable
    public Commit getNode()
    {
        return node;
    }

    @Nullable
    public InputStream getStream()
    {
        // The repository stream is opened on the first call only and cached. Later calls return
        // the same, possibly partly read, stream.
        if (stream == null && node != null && source != null)
            stream = source.openStream(node);
        return stream;
    }

    @Nullable
    public SVNChecksumInputStream getChecksumStream()
    {
        // Created once and wrapped around whatever getStream returns. It stays null if no stream
        // can be had.
        if (checksumStream == null)
        {
            InputStream inputStream = getStream();
            if (inputStream != null)
                checksumStream = new SVNChecksumInputStream(inputStream, null);
        }
        return checksumStream;
    }

    /**
     * Bytes read from getStream directly, not through the wrapper, are not part of the digest.
     */
    @Nullable
    public String getDigest()
    {
        // Null until getChecksumStream has created the wrapper.
        return checksumStream != null ? checksumStream.getDigest() : null;
    }

    @Override
    @SneakyThrows
    public void close()
    {
        // Closes at most one stream: the checksum wrapper if it was created, otherwise the raw
        // stream.
        if (checksumStream != null)
            checksumStream.close();
        else if (stream != null)
            stream.close();
    }
}
