/*
 * ResolveBlockAction passes one constant, unchanged, to ConflictView.resolveConflict.
 */
package norterex;

/**
 * How the conflict solver resolves a conflicting block: with the left or the right side's lines,
 * or with both sides, one after the other in the named order.
 */
public enum ResolveMode {
    LEFT, RIGHT, LEFT_THEN_RIGHT, RIGHT_THEN_LEFT
}
