package norterex;

/**
 * Change describing a directory and how its children are modified.
 */
public interface DirectoryChange extends Change, ConfigurableItem {
    FileStatus5 getDirectory();
    
    ChangeStatus getStatus();
}
