/*
 * File change that holds status info, binary and symlink flags and two time values beside the
 * shared change fields. isSameState compares two instances field by field, while getFileType reads
 * the type from the status info.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileChangeImpl extends AbstractChange implements FileChange {
    private final FileStatusInfo fileState;
    private final boolean binary;
    private final boolean symlink;
    private final long time;
    private final long timestamp;
    
    /**
     * Two nulls count as equal and one null as different. Otherwise the shared fields are compared
     * using only the details' ids, not their content, followed by the status info via
     * FileStatusInfo.sameState, both flags and both times.
     */
    public static boolean isSameState(@Nullable final FileChangeImpl change1, @Nullable final FileChangeImpl change2) {
        if (change1 == null) {
            return change2 == null;
        }
        if (change2 == null) {
            return false;
        }
        return isSameChange(change1, change2, false) && FileStatusInfo.sameState(change1.fileState, change2.fileState) && change1.binary == change2.binary && change1.symlink == change2.symlink && change1.time == change2.time && change1.timestamp == change2.timestamp;
    }
    
    public FileChangeImpl(@NotNull final FilePath path, @NotNull final FilePath basePath, @NotNull final FilePath revisionId, final Details details, @NotNull final FileStatusInfo fileState, final boolean binary, final boolean symlink, final long time, final long timestamp) {
        super(path, basePath, revisionId, details);
        this.fileState = fileState;
        this.binary = binary;
        this.symlink = symlink;
        this.time = time;
        this.timestamp = timestamp;
    }
    
    @Override
    public boolean isDirectory() {
        return false;
    }
    
    @Override
    public boolean isBinary() {
        return this.binary;
    }
    
    @Override
    public boolean isSymlink() {
        return this.symlink;
    }
    
    @Override
    public long getTime() {
        return this.time;
    }
    
    @Override
    @Nullable
    public Date getDate() {
        // A timestamp of 0 or less means no date, so null is returned; getTime returns the
        // separate time field unchanged.
        return (this.timestamp > 0L) ? new Date(this.timestamp) : null;
    }
    
    @Override
    @NotNull
    public FileStatusInfo getFileState() {
        return this.fileState;
    }
    
    @Override
    @NotNull
    public FileStatusType getFileType() {
        return this.fileState.getType();
    }
    
    @Override
    public String toString() {
        return "File " + getPath();
    }
}
