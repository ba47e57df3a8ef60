/*
 * Fixed English labels for the reset dialog: its title and prompt, the action label, and for each
 * of the soft, mixed and hard modes a description plus a note or warning about what happens to
 * staged and local changes.
 */
package norterex;

public class ResetDialogTexts extends ResetTexts {

    /**
     * LocalModificationGuard also uses this as the details text of its overwrite prompt.
     */
    public static String resetLabel() {
        return "Reset";
    }

    public static String mixedResetDescription() {
        return "Make the Index identical to the selected commit - 'mixed'";
    }

    public static String stagedChangesWarning() {
        return "Current staged changes will be lost!";
    }

    public static String softResetDescription() {
        return "Don't change the Index or working tree - 'soft'";
    }

    public static String softResetIndexNote() {
        return "The Index will show all changes between the previous HEAD and the selected commit.";
    }

    public static String hardResetDescription() {
        return "Set the Index and working tree to the state of the selected commit - 'hard'";
    }

    public static String hardResetWarning() {
        return "Current staged and local changes will be lost!";
    }

    public static String resetDialogTitle() {
        return "Reset to a commit";
    }

    public static String resetDialogMessage() {
        return "Select a commit to reset the working tree and Index to.";
    }

}
