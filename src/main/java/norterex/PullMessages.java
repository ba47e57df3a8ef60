/*
 * Fixed English labels and messages for the pull, fetch and submodule-pull user interface. Every
 * method is static and returns literal text, except pullSubmoduleQuestion, which builds its text
 * around the display form of a path. pullName, pullTitle and pullButtonText return the same word;
 * changing one leaves the others unchanged.
 */
package norterex;

public final class PullMessages extends PullTexts {

    public PullMessages() {
    }

    public static String pullMergeLabel() {
        return "Pull (Merge)";
    }

    public static String pullMergeNoCommitLabel() {
        return "Pull (Merge, no commit)";
    }

    public static String pullRebaseLabel() {
        return "Pull (Rebase)";
    }

    public static String fetchLabel() {
        return "Fetch";
    }

    public static String pullName() {
        return "Pull";
    }

    public static String mergeFetchedLabel() {
        return "Merge fetched remote changes";
    }

    public static String rebaseFetchedLabel() {
        return "Rebase local branch onto fetched changes";
    }

    public static String commitMergedLabel() {
        return "Commit merged remote changes";
    }

    public static String updateSubmodulesLabel() {
        return "Update registered submodules";
    }

    public static String initNewSubmodulesLabel() {
        return "And initialize new submodules";
    }

    public static String pruneLabel() {
        return "Prune obsolete remote tracked branches";
    }

    public static String pullTitle() {
        return "Pull";
    }

    /**
     * Used both as the submodule dialog title and as the operation filter prefix in
     * PullSubmoduleTask, so editing it changes both.
     */
    public static String pullSubmoduleTitle() {
        return "Pull Submodule";
    }

    /**
     * Example: a path displayed as lib/core gives "Do you want to pull submodule 'lib/core'?"
     */
    public static String pullSubmoduleQuestion(FilePath path) {
        return (new StringBuilder()).append("Do you want to pull submodule '").append(PathUtils.getDisplayPath(path)).append("'?").toString();
    }

    public static String submoduleInitMessage() {
        return "The git infrastructure for this submodule will be initialized and all commits will be pulled.";
    }

    public static String pullButtonText() {
        return "Pull";
    }

    public static String alwaysFetchOption() {
        return "Always fetch new commits, tags and branches from submodule";
    }

    public static String noRemoteTitle() {
        return "No remote repository has been found.";
    }

    public static String noRemoteMessage() {
        return "You first need to add a remote repository to pull from.";
    }
}
