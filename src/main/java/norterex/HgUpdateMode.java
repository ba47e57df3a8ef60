package norterex;

/**
 * Available update modes.
 *
 * @see HgUpdateCommand#update
 */
public enum HgUpdateMode {

    /**
     * Clean discards all uncommitted local changes.
     */
    CLEAN,

    /**
     * Check fails if there are uncommitted local changes.
     */
    CHECK,

    /**
     * Merge integrates the remote changes with local changes.
     */
    MERGE_WITH_LOCAL_CHANGES,

    /**
     * Preserve local changes if they don't conflict with remote changes.
     */
    PRESERVE_LOCAL_CHANGES

}
