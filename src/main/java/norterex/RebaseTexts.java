/*
 * Supplies strings for rebase commands: rebasing onto HEAD, rebasing HEAD onto a selected commit,
 * and continuing, skipping or aborting a rebase in progress. Every caption passes its own literal
 * to Messages.get instead of calling a name method. getName and getLabel return the same literal
 * independently.
 */
package norterex;

public final class RebaseTexts {
    public static String getName() {
        return "Rebase";
    }

    public static String getRebaseToHeadCaption() {
        return Messages.get("Rebase to HEAD");
    }

    public static String getDescription() {
        return "Apply a single commit or a range of commits to the HEAD commit.";
    }

    public static String getRebaseHeadToCaption() {
        return Messages.get("Rebase HEAD To");
    }

    public static String getRebaseHeadToDescription() {
        return "Apply the HEAD commits to the selected commit.";
    }

    public static String getLabel() {
        return "Rebase";
    }

    public static String getContinueCaption() {
        return Messages.get("Continue");
    }

    public static String getContinueDescription() {
        return "Restart the rebase operation after having resolved a merge conflict.";
    }

    public static String getSkipCaption() {
        return Messages.get("Skip");
    }

    public static String getSkipDescription() {
        return "Restart the rebase operation by skipping the current patch.";
    }

    public static String getAbortCaption() {
        return Messages.get("Abort");
    }

    public static String getAbortDescription() {
        return "Restore the original branch and abort the rebase operation.";
    }
}
