package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A collection of labels used while pulling from a repository.
 */
public class PullLabels {

    /**
     * @return "Repository"
     */
    @NotNull
    public static String repositoryLabel() {
        return "Repository";
    }

    /**
     * @return "Update to new branch head"
     */
    @NotNull
    public static String updateToNewBranchHead() {
        return "Update to new branch head";
    }

    /**
     * @return "Pull"
     */
    @NotNull
    public static String pull() {
        return "Pull";
    }

    /**
     * Same text as pull(), used for the dialog header description.
     */
    @NotNull
    public static String pullTitle() {
        return pull();
    }

    /**
     * @return "Merge new heads, if necessary"
     */
    @NotNull
    public static String mergeNewHeads() {
        return "Merge new heads, if necessary";
    }

    /**
     * @return "Rebase onto new head"
     */
    @NotNull
    public static String rebaseOntoNewHead() {
        return "Rebase onto new head";
    }
}
