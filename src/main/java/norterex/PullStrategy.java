/*
 * Integration steps that PullFinalizer performs; RESET comes only from PullOperation's
 * adjustments.
 */
package norterex;

enum PullStrategy {
    MERGE_ONLY,
    MERGE_COMMIT,
    REBASE,
    RESET;
}
