/*
 * Marks the background fetcher as needing a poll whenever the password store changes, setting the
 * flag under the fetcher's lock.
 */
package norterex;

class ConnectionChangeListener implements PasswordStoreListener {

  final BackgroundFetcher owner;

  ConnectionChangeListener(BackgroundFetcher owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    synchronized (owner) {
      owner.pollPending = true;
    }
  }
}
