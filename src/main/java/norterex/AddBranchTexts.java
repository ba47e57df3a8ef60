/*
 * Static strings for the add-branch dialog, its two buttons, its empty-name error and the
 * overwrite confirmation. Nothing is stored, and each call returns a fixed text or builds one from
 * its argument.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Texts of the add branch dialog and of its question before an existing branch is overwritten.
 */
final class AddBranchTexts {
    private AddBranchTexts() {
    }

    /**
     * Names the commit the branch starts at, where there is one.
     */
    public static String title(@Nullable RevisionId commitId) {
        // With a commit, the title appends what ShaShortener returns for its id after 'Add Branch
        // at '. A null commit gives the plain 'Add Branch'.
        return commitId == null ? "Add Branch" : "Add Branch at " + ShaShortener.shorten(commitId);
    }

    public static String description() {
        return "Create a new local branch.";
    }

    public static String nameLabel() {
        // Goes through Messages.toDialogLabel so this label has the same form as other dialog
        // labels.
        return Messages.toDialogLabel("Name");
    }

    /**
     * The OK button, which adds the branch without switching to it.
     */
    public static String switchLabel() {
        return "Add";
    }

    /**
     * The second button, which adds the branch and switches to it.
     */
    public static String switchText() {
        return "Add and Switch";
    }

    public static String emptyNameMessage() {
        return "Please enter a name for the branch.";
    }

    public static String confirmMessage(@NotNull String branchName) {
        // The name is inserted as given between single quotes, without any escaping.
        return "The branch '" + branchName + "' already exists. Do you want to overwrite it?";
    }

    public static String confirmYes() {
        return "Overwrite";
    }

    public static String confirmNo() {
        // Uses the shared cancel label rather than a text of its own.
        return Messages.getCancelLabel();
    }
}
