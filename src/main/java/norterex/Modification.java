/*
 * Ways an index entry can differ; entries start as unchanged.
 */
package norterex;

public enum Modification {
    unchanged,
    added,
    intentToAdd,
    removed,
    modified;
}
