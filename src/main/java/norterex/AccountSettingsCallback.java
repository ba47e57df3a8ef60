/*
 * Has one method that receives the chosen GitHubSettings; what is done with them is up to the
 * implementation.
 */
package norterex;

/**
 * Receives the account settings chosen by a TokenTarget.
 */
public interface AccountSettingsCallback {
    void accept(GitHubSettings gitHubSettings);
}
