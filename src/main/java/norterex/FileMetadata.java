/*
 * A read-only view of one directory entry's metadata, meant to be read without touching the disk
 * again.
 */
package norterex;

import java.io.File;

/**
 * A snapshot of one directory entry's metadata.
 */
public interface FileMetadata {
    FilePath getLocation();

    FileType getType();

    File getFile();

    boolean isAccessible();

    boolean isExecutable();

    String getSymlinkTarget();

    /**
     * No unit is given here. Compare with other values from this interface only.
     */
    long getLastModified();

    /**
     * An implementation may return -1 when the creation time is unknown.
     */
    long getCreationTime();

    long getSize();
}
