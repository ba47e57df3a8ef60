/*
 * Result kinds of a lookup, as returned by GraphNodeLoader.applyPendingRequest through
 * FindResultProvider.
 */
package norterex;

enum LookupOutcome {
    FOUND,
    NOT_APPLICABLE,
    NODE_NOT_FOUND,
    LINE_NOT_FOUND;
}
