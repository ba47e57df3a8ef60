/*
 * Wraps a RandomAccessFile opened read-only by open or read-write by openForWrite; IOExceptions
 * from every method escape unchecked through SneakyThrows. Callers seek to a record, read or write
 * the revision before the commit id, and close when done.
 */
package norterex;

import java.io.File;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * A revision-commit map file of a git-svn ref: fixed-size records, each a 4-byte big-endian
 * SVN revision followed by the 20-byte id of its commit, sorted by revision. Records are
 * addressed by index: {@link #seek} moves to one, and every read or write moves past it.
 */
public final class CommitLog {
    private static final int REVISION_SIZE = 4;
    /**
     * 24 bytes with JGit's 20-byte ids, so record 3 starts at byte 72.
     */
    private static final int RECORD_SIZE = REVISION_SIZE + Constants.OBJECT_ID_LENGTH;

    private final RandomAccessFile file;

    private CommitLog(@NotNull RandomAccessFile file) {
        this.file = file;
    }

    @NotNull
    @SneakyThrows
    public static CommitLog open(@NotNull File file) {
        return new CommitLog(new RandomAccessFile(file, "r"));
    }

    /**
     * Opens the file for reading and writing, creating it and its folder when missing.
     */
    @NotNull
    @SneakyThrows
    public static CommitLog openForWrite(@NotNull File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new CommitLog(new RandomAccessFile(file, "rw"));
    }

    /**
     * The number of whole records in the file.
     */
    @SneakyThrows
    public long size() {
        // Integer division drops a partial trailing record: a 50-byte file has 2 records.
        return file.length() / RECORD_SIZE;
    }

    @SneakyThrows
    public void seek(long index) {
        file.seek(index * RECORD_SIZE);
    }

    @SneakyThrows
    public long readRevision() {
        // The mask reads the int as unsigned, so bytes FF FF FF FF give 4294967295 rather than -1.
        return file.readInt() & 0xFFFFFFFFL;
    }

    @NotNull
    @SneakyThrows
    public Commit readCommit() {
        byte[] id = new byte[Constants.OBJECT_ID_LENGTH];
        file.readFully(id);
        return new Commit(ObjectId.fromRaw(id).name());
    }

    @SneakyThrows
    public void writeRevision(long revision) {
        // Only the low 32 bits are written, which readRevision reads back unchanged for revisions
        // up to 4294967295.
        file.writeInt((int)revision);
    }

    @SneakyThrows
    public void writeCommit(@NotNull Commit commit) {
        byte[] id = new byte[Constants.OBJECT_ID_LENGTH];
        commit.getObjectId().copyRawTo(id, 0);
        file.write(id);
    }

    @SneakyThrows
    public void close() {
        file.close();
    }
}
