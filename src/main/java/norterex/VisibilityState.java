/*
 * Visibility outcome for a change item; collectNodes counts each hidden kind separately.
 */
package norterex;

public enum VisibilityState {
    visible,
    invisible_modified,
    invisible_unchanged,
    invisible_ignored;
}
