/*
 * Outcomes a rebase reports: nothing to do, a fast-forward, or commits replayed.
 */
package norterex;

public enum RebaseResult {
  UP_TO_DATE,
  FAST_FORWARD,
  REBASE;
}
