/*
 * Directory change that stores its tracking status and ChangeStatus beside the shared change
 * fields; isDirectory always returns true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DirectoryChangeImpl extends AbstractChange implements DirectoryChange {
    private final FileTrackingStatus directory;
    private final ChangeStatus status;
    
    /**
     * Adds the tracking status, compared by value, and the status, compared by identity, which
     * works because ChangeStatus has only three fixed instances.
     */
    public static boolean isEqual(final DirectoryChangeImpl change1, final DirectoryChangeImpl change2, final boolean checkContent) {
        return isSameChange(change1, change2, checkContent) && ObjectUtil.equal(change1.directory, change2.directory) && change1.status == change2.status;
    }
    
    public DirectoryChangeImpl(@NotNull final FilePath path, @NotNull final FilePath basePath, @NotNull final FilePath revisionId,
            @NotNull final Details details, final FileTrackingStatus directory, final ChangeStatus status) {
        super(path, basePath, revisionId, details);
        this.directory = directory;
        this.status = status;
    }
    
    @Override
    public boolean isDirectory() {
        return true;
    }
    
    @Override
    public FileTrackingStatus getDirectory() {
        return this.directory;
    }
    
    @Override
    public ChangeStatus getStatus() {
        return this.status;
    }
    
    @Override
    public String toString() {
        // The label includes the path, the output of Texts.suffix and the status's label text.
        return "Directory " + getPath() + Texts.suffix(this) + " (modifiedChildrenInWorkingDirectory=" + this.status + ")";
    }
}
