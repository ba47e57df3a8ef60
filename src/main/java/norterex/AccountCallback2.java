package norterex;

/**
 * Receives the account settings chosen by a TokenTarget.
 */
public interface AccountCallback2 {
    void accept(GitHubSettings gitHubSettings);
}
