/*
 * Buffers written bytes in a 1 MiB array and spills everything past that into a temp file, which
 * is created on the first overflow. length counts all bytes written to the array and the file, and
 * isInMemory tells whether they still fit in the array. After writing and closing, openStream
 * returns either a ByteArrayInputStream over the array or a SpillOverInputStream that reads the
 * array and then the file. finish disposes of the buffer by dropping the array, closing the file
 * stream and deleting the file; after that, toByteArray and openStream throw.
 */
package norterex;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SpillOverOutputStream extends OutputStream {

    /**
     * Total bytes written so far, across the array and the temp file; SpillOverInputStream reads
     * it directly.
     */
    long length;
    /**
     * Stays null until the first write past the array, and becomes null again after finish.
     */
    File tempFile;
    private OutputStream fileStream;
    /**
     * Fixed 1 MiB array; null marks the whole buffer as disposed.
     */
    byte[] memory;

    public SpillOverOutputStream() {
        this.memory = new byte[1024 * 1024];
        this.length = 0L;
        this.tempFile = null;
        this.fileStream = null;
    }

    @Override
    public void write(int value) throws IOException {
        this.write(new byte[]{(byte) (value & 255)}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int count) throws IOException {
        if (count == 0) {
            return;
        }

        // Example: with length at 1,048,000, writing 1,000 bytes puts 576 in the array and 424 in
        // the file. Both helpers add to length.
        int inMemoryCount = Math.min(this.remainingMemory(), count);
        int overflowCount = count - inMemoryCount;
        this.writeToMemory(bytes, offset, inMemoryCount);
        // The array part is written first, so the file holds exactly the bytes after the first 1
        // MiB, in the order they were written.
        this.writeOverflow(bytes, offset + inMemoryCount, overflowCount);
    }

    @Override
    public void close() throws IOException {
        try {
            // Flushing pushes buffered bytes into the file before it is closed. Setting fileStream
            // to null in finally lets close run more than once.
            if (this.fileStream != null) {
                this.fileStream.flush();
            }
        } finally {
            SvnFileUtils.closeQuietly(this.fileStream);
            this.fileStream = null;
        }
    }

    public byte[] toByteArray() throws NorteRexException {
        // Refuses once any data went to the file. The array itself is returned, always 1 MiB long,
        // so only its first getLength() bytes are data.
        SvnLog.check(this.isInMemory(), "This method should be only called if all the data is in the memory");
        this.checkNotDisposed();
        byte[] data = this.memory;
        if (data == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return data;
        }
    }

    public long getLength() {
        return this.length;
    }

    public boolean isInMemory() {
        // Exactly 1,048,576 bytes still counts as in memory, because the array holds that many.
        return this.length <= 1048576L;
    }

    public InputStream openStream(boolean disposeOnClose) throws NorteRexException {
        this.checkNotDisposed();
        if (this.isInMemory()) {
            // Wraps only the first length bytes. disposeOnClose has no effect on this path.
            ByteArrayInputStream memoryStream = new ByteArrayInputStream(this.memory, 0, (int) this.length);
            if (memoryStream == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return memoryStream;
            }
        } else {
            // The returned stream reads this object's array, length and temp file through its
            // owner field, so finish must not run while it is in use unless the stream itself
            // triggers it on close.
            SpillOverInputStream spillOverStream = new SpillOverInputStream(this, disposeOnClose, null);
            if (spillOverStream == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return spillOverStream;
            }
        }
    }

    /**
     * The array is dropped first, so the buffer already counts as disposed even if closing then
     * throws and the file is not deleted.
     */
    public void finish() throws NorteRexException {
        this.releaseMemory();
        this.closeUnchecked();
        this.deleteTempFile();
    }

    private void writeOverflow(byte[] bytes, int offset, int count) throws IOException {
        if (count == 0) {
            return;
        }

        OutputStream stream = this.getFileStream();
        this.writeTo(stream, bytes, offset, count);
    }

    private void writeTo(OutputStream stream, byte[] bytes, int offset, int count) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            stream.write(bytes, offset, count);
            // length grows only after the file write returns, so a failed write leaves it
            // unchanged.
            this.length += (long) count;
        }
    }

    private OutputStream getFileStream() throws IOException {
        if (this.fileStream == null) {
            File file = this.getTempFile();
            // Writes are buffered, so bytes may stay in memory until close flushes them.
            this.fileStream = new BufferedOutputStream(new FileOutputStream(file));
        }

        OutputStream stream = this.fileStream;
        if (stream == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return stream;
        }
    }

    private File getTempFile() throws IOException {
        if (this.tempFile == null) {
            this.tempFile = this.createTempFile();
        }

        File file = this.tempFile;
        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return file;
        }
    }

    private File createTempFile() throws IOException {
        File file;
        try {
            file = SvnFileUtils.createTempFile();
        } catch (NorteRexException e) {
            throw new IOException("Unable to a create temp file: " + e.getMessage());
        }

        if (file == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return file;
        }
    }

    private int remainingMemory() {
        // Example: at length 1,000,000 there are 48,576 bytes of room. Any length at or above 1
        // MiB gives 0, so all further bytes go to the file.
        return this.length < 1048576L ? (int) (1048576L - this.length) : 0;
    }

    private void writeToMemory(byte[] bytes, int offset, int count) {
        if (count == 0) {
            return;
        }

        // length is at most 1 MiB here, so the int cast and the array offset stay in range.
        System.arraycopy(bytes, offset, this.memory, (int) this.length, count);
        this.length += (long) count;
    }

    private void closeUnchecked() throws NorteRexException {
        try {
            this.close();
        } catch (IOException e) {
            // An IOException from close becomes a NorteRexException, the only checked type finish
            // declares.
            throw NorteRexException.wrap(e);
        }
    }

    private void deleteTempFile() {
        if (this.tempFile != null) {
            SvnFileUtils.deleteFile(this.tempFile);
            // Cleared so a second finish does not try to delete the file again.
            this.tempFile = null;
        }
    }

    private void checkNotDisposed() throws NorteRexException {
        if (this.isDisposed()) {
            throw new NorteRexException("Buffer is already disposed, the data is not available anymore");
        }
    }

    private boolean isDisposed() {
        return this.memory == null;
    }

    private void releaseMemory() {
        this.memory = null;
    }
}
