/*
 * A change on one file, adding binary and symlink flags, its status info and its type.
 */
package norterex;

public interface FileChange extends Change, NodeData, TimestampedItem {
    boolean isBinary();
    
    boolean isSymlink();
    
    FileStatusInfo getFileState();
    
    FileStatusType getFileType();
}
