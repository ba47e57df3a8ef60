package norterex;

/**
 * Receives an account configuration.
 */
public interface AccountCallback {
  /**
   * Called with the account once it has been checked.
   */
  void accept(RemoteConfig2 account);
}
