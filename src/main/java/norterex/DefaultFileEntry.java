/*
 * Holds the metadata of one filesystem entry; everything except the executable flag is fixed at
 * construction. The create factories probe the file through FileTypes (type, executable bit,
 * accessibility, symlink target) and java.io.File. The public constructor takes ready-made values,
 * as FileScanner does from NIO attributes, and leaves the executable flag to be computed on first
 * request.
 */
package norterex;

import java.io.File;

public class DefaultFileEntry implements FileMetadata {
    private final FilePath location;
    private final FileType type;
    private final long lastModified;
    private final long creationTime;
    private final String symlinkTarget;
    private final long size;
    private final File file;
    private Boolean executable;
    private boolean accessible = true;

    /**
     * Counts an entry as accessible when it exists or is a symlink, so a link whose target is
     * missing still counts as accessible.
     */
    public static DefaultFileEntry create(File file, FilePath location, Config2 config) {
        boolean accessible = FileTypes.exists(file, config);
        return create(file, location, config, accessible);
    }

    public static DefaultFileEntry create(File file, FilePath location, Config2 config, boolean accessible) {
        FileType type = FileTypes.detectType(file, config);
        boolean executable = FileTypes.isExecutable(file);
        long lastModified = file.lastModified();

        long size;
        String symlinkTarget;
        if (type == FileType.SYMLINK) {
            symlinkTarget = FileTypes.readSymlinkTarget(file, config);
            // A symlink's size is the length of its target string; for example, a target of
            // "../lib" gives 6. An unreadable target gives 0.
            size = symlinkTarget != null ? symlinkTarget.length() : 0L;
        } else {
            symlinkTarget = null;
            size = file.length();
        }

        DefaultFileEntry entry =
          new DefaultFileEntry(location, file, type, size, lastModified, /* creationTime: */ -1, symlinkTarget);
        entry.executable = executable;
        entry.accessible = accessible;
        return entry;
    }

    public DefaultFileEntry(FilePath location, File file, FileType type, long size, long lastModified, long creationTime, String symlinkTarget) {
        this.location = location;
        this.type = type;
        this.size = size;
        this.lastModified = lastModified;
        this.creationTime = creationTime;
        this.symlinkTarget = symlinkTarget;
        this.file = file;
    }

    @Override
    public FilePath getLocation() {
        return location;
    }

    @Override
    public boolean isExecutable() {
        // This flag is null only for constructor-built entries. The first call asks FileTypes and
        // caches the answer, so later permission changes on disk are not seen.
        if (executable == null) {
            executable = FileTypes.isExecutable(file);
        }

        return executable;
    }

    @Override
    public String getSymlinkTarget() {
        return symlinkTarget;
    }

    @Override
    public FileType getType() {
        return type;
    }

    @Override
    public boolean isAccessible() {
        return accessible;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public long getSize() {
        return size;
    }
}
