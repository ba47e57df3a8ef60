/*
 * Receives per-file working status and per-path repository status updates.
 */
package norterex;

public interface StatusListener {

  void onWorkingStatus(RepositoryStatus2 entry);

  void onRepositoryStatus(RepositoryPathStatus path);

}
