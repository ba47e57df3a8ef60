/*
 * The two sides a conflicted path can be checked out from.
 */
package norterex;

public enum ConflictSide {
   ours,
   theirs;
}
