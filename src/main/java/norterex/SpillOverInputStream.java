/*
 * Reads back the data of a SpillOverOutputStream whose length went past the 1 MiB in-memory limit.
 * The first 1 MiB comes from the owner's array, and the rest comes from its temp file, which is
 * opened on first need and read in sequence. Each read splits the request between the two parts by
 * the current position in the array. Closing releases the file stream and, when disposeOnClose is
 * set, calls the owner's finish, which drops the array and deletes the temp file.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class SpillOverInputStream extends InputStream {
    /**
     * Bytes already taken from owner.memory; it never goes past memoryLimit().
     */
    private int position;
    private InputStream fileStream;
    private final boolean disposeOnClose;
    final SpillOverOutputStream owner;

    private SpillOverInputStream(SpillOverOutputStream owner, boolean disposeOnClose) {
        super();
        this.owner = owner;
        this.disposeOnClose = disposeOnClose;
        this.position = 0;
        this.fileStream = null;
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        // Single-byte read goes through the bulk read and masks the byte to 0..255 so it is not
        // mistaken for -1.
        return this.read(buffer, 0, 1) == -1 ? -1 : buffer[0] & 255;
    }

    @Override
    public int read(byte[] bytes, int offset, int count) throws IOException {
        if (count == 0) {
            return 0;
        } else {
            // Example: after 1,048,000 bytes have been read, a request for 1,000 takes 576 from
            // memory and 424 from the file. Once the array is used up, inMemoryCount is 0 and the
            // whole request goes to the file.
            int inMemoryCount = Math.min(count, this.remainingInMemory());
            int overflowCount = count - inMemoryCount;
            long memoryRead = this.readFromMemory(bytes, offset, inMemoryCount);
            long overflowRead = this.readOverflow(bytes, offset + inMemoryCount, overflowCount);
            // At the end of the file, any bytes copied from memory are still returned. Only when
            // none were copied does the method report end of stream.
            if (overflowRead == -1L) {
                return memoryRead <= 0L ? -1 : (int) memoryRead;
            } else {
                return (int) (memoryRead + overflowRead);
            }
        }
    }

    @Override
    public void close() throws IOException {
        SvnFileUtils.closeQuietly(this.fileStream);
        if (this.disposeOnClose) {
            try {
                owner.finish();
            } catch (NorteRexException e) {
                // The checked failure from finish is rethrown as an IOException carrying only its
                // message, as close may throw only IOException.
                throw new IOException(e.getMessage());
            }
        }

    }

    private int readOverflow(byte[] bytes, int offset, int count) throws IOException {
        if (count == 0) {
            return 0;
        } else {
            InputStream stream = this.openFile();
            return this.readFrom(stream, bytes, offset, count);
        }
    }

    private int readFrom(InputStream stream, byte[] bytes, int offset, int count) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            return stream.read(bytes, offset, count);
        }
    }

    private InputStream openFile() throws FileNotFoundException {
        // The file stream is opened once and kept, so each later read continues where the previous
        // one stopped in the file.
        if (this.fileStream == null) {
            SvnLog.check(owner.tempFile);
            this.fileStream = new BufferedInputStream(new FileInputStream(owner.tempFile));
        }

        InputStream stream = this.fileStream;
        if (stream == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return stream;
        }
    }

    private long readFromMemory(byte[] bytes, int offset, int count) {
        System.arraycopy(owner.memory, this.position, bytes, offset, count);
        this.position += count;
        return (long) count;
    }

    private int remainingInMemory() {
        return this.memoryLimit() - this.position;
    }

    private int memoryLimit() {
        // Once the owner is past the limit, the array holds exactly the first 1,048,576 bytes.
        // Otherwise only its first length bytes are data.
        return owner.isInMemory() ? (int) owner.length : 1024 * 1024;
    }

    /**
     * Package constructor used by SpillOverOutputStream.openStream; the marker argument is
     * ignored.
     */
    SpillOverInputStream(SpillOverOutputStream owner, boolean disposeOnClose, EmptyMarker2 marker) {
        this(owner, disposeOnClose);
    }
}
