/*
 * A versioned item with an index entry and two link kinds; it counts as modified when either kind
 * is not NONE.
 */
package norterex;

public interface TrackedItem extends VersionedItem, ConfigurableItem {

    FileStatus3 getIndexEntry();

    LinkKind getWorktreeStatus();

    LinkKind getIndexStatus();

    default boolean isModified() {
        return getWorktreeStatus() != LinkKind.NONE || getIndexStatus() != LinkKind.NONE;
    }
}
