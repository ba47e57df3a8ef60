/*
 * Only the location and type carry data. Every other query answers with a fixed empty value: zero
 * for size and modification time, false for access and execution, and null for the file and link
 * target.
 */
package norterex;

import java.io.File;

/**
 * A directory listing's placeholder for an entry that the index or the cached listing knows but
 * the disk listing has not shown: it has a path and a type, no file on disk and no metadata. An
 * entry found on disk replaces it.
 */
final class PendingEntry implements FileMetadata {
  private final FilePath location;
  private final FileType type;

  PendingEntry(FilePath location, FileType type) {
    this.location = location;
    this.type = type;
  }

  @Override
  public FilePath getLocation() {
    return location;
  }

  @Override
  public FileType getType() {
    return type;
  }

  /** None: the entry was not seen on disk. */
  @Override
  public File getFile() {
    return null;
  }

  @Override
  public boolean isAccessible() {
    return false;
  }

  @Override
  public boolean isExecutable() {
    return false;
  }

  @Override
  public String getSymlinkTarget() {
    return null;
  }

  @Override
  public long getLastModified() {
    return 0L;
  }

  /** Unknown, as FileMetadata allows. */
  @Override
  public long getCreationTime() {
    return -1L;
  }

  @Override
  public long getSize() {
    return 0L;
  }

  @Override
  public String toString() {
    // The text says pending, so it can be told apart in logs from an entry found on disk.
    return location + " (" + type + ", pending)";
  }
}
