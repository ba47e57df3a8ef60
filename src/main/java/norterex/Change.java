/*
 * Defines a file or directory change as a repository item whose revision id is a path and whose
 * working copy node may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface Change extends RepositoryItem {
    boolean isDirectory();
    
    FilePath getPath();
    
    String getDisplayName();
    
    ChangeHandle getHandle();
    
    @Nullable
    WorkingCopy getNode();
    
    @Override
    FilePath getRevisionId();
}
