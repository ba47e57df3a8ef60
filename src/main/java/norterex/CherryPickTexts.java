/*
 * Holds the fixed user-facing strings for the cherry-pick action, each returned by a static
 * method. actionLabel passes name() through Messages.toDialogLabel, while toolbarLabel returns
 * name() unchanged.
 */
package norterex;

public class CherryPickTexts {
    public static String actionLabel() {
        return Messages.toDialogLabel(name());
    }

    public static String toolbarLabel() {
        return name();
    }

    public static String description() {
        return "Merge changes from other branches.";
    }

    public static String name() {
        return "Cherry-Pick";
    }

    public static String dialogTitle() {
        return "Cherry-Pick";
    }

    /**
     * The doubled ampersand shows one literal '&' in an SWT label, where a single '&' marks a
     * mnemonic.
     */
    public static String commitButtonLabel() {
        return "Cherry-Pick && Commit";
    }

    public static String buttonLabel() {
        return "Cherry-Pick";
    }

    public static String selectCommitsMessage() {
        return "Select the individual commits which you want to cherry-pick.";
    }

    public static String selectParentMessage() {
        return "Select the merge commit's parent to determine the branch for which the changes should be cherry-picked to the Working Tree.";
    }

    public static String notPushedWarning() {
        return "At least one of the selected commits has not been pushed yet, hence cherry-pick is only local and won't be translated to SVN (mergeinfo).";
    }

    public static String operationName() {
        return "Cherry-Pick";
    }

    public static String appendShaOption() {
        return "Append source SHA to commit message (-x)";
    }
}
