/*
 * The outcomes a SyncResult can carry; code that switches over them must cover all six.
 */
package norterex;

/**
 * How a submodule's checkout stands against the commit and URL that its parent records.
 */
public enum SyncState {
  OK,
  URL_MISMATCH,
  SWITCHED,
  NOT_INITIALIZED,
  NO_HEAD,
  UNKNOWN
}
