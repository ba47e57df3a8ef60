/*
 * Clears the repository's active dialog reference once its dialog returns, whatever option was
 * chosen.
 */
package norterex;

class ClearListener implements DialogOption {

  final Repository3 owner;

  ClearListener(Repository3 repo) {
    owner = repo;
  }


  @Override
  public void onResult(int option) {
    owner.activeDialog = null;
  }
}
