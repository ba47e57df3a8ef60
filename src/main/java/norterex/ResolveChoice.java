/*
 * Resolutions the resolve dialog can offer for conflicted files.
 */
package norterex;

enum ResolveChoice {
    ASIS, OURS, THEIRS, CONFLICT_SOLVER
}
