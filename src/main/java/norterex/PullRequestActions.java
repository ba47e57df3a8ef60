/*
 * Fixed labels for pull request actions; initialize() supplies the confirm button text in
 * ReviewDatabaseConfigurator's initialization prompts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestActions {
    @NotNull
    public static String initialize() {
        return "Initialize";
    }

    @NotNull
    public static String createPullRequest() {
        return "Create Pull Request";
    }

    @NotNull
    public static String integratePullRequest() {
        return "Integrate Pull Request";
    }

    @NotNull
    public static String closePullRequest() {
        return "Close Pull Request";
    }

    @NotNull
    public static String deletePullRequest() {
        return "Delete Pull Request";
    }
}
