package norterex;

/**
 * The enumeration that stores merge types.
 */
public enum MergeType {

    /**
     * Local changesets are left as is.
     */
    NONE,

    /**
     * Local changesets are merged with upstream ones.
     */
    MERGE,

    /**
     * Local changesets are rebased onto the upstream ones.
     */
    REBASE
}
