/*
 * Whether a Git submodule update fetches never, only when the recorded commit is missing, or
 * always.
 */
package norterex;

enum FetchType {
  off,
  on,
  always;
}
