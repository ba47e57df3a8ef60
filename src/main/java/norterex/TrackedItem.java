package norterex;

/**
 * Versioned item that also carries index and worktree status.
 */
public interface TrackedItem extends VersionedItem, ConfigurableItem {

    FileStatus3 getIndexEntry();

    LinkKind getWorktreeStatus();

    LinkKind getIndexStatus();
}
