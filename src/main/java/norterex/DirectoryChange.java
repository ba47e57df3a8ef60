/*
 * A change on a directory, adding its tracking status and a ChangeStatus.
 */
package norterex;

public interface DirectoryChange extends Change, ConfigurableItem {
    FileTrackingStatus getDirectory();
    
    ChangeStatus getStatus();
}
