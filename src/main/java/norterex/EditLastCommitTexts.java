/*
 * Supplies strings for editing the last commit's message, and getCaption passes getName to
 * Messages.get. getInvalidStateMessage inserts the given state name as is: "merging" gives "The
 * repository must not be in merging state."
 */
package norterex;

public final class EditLastCommitTexts {
    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getInvalidStateMessage(String repoState) {
        return "The repository must not be in " + repoState + " state.";
    }

    public static String getDescription() {
        return "Edit the commit message of the last commit.";
    }

    public static String getName() {
        return "Edit Last Commit Message";
    }

    public static String getCannotEditMessage() {
        return "Can't edit the last commit's message.";
    }

    public static String getNoCommitMessage() {
        return "There is no commit to edit.";
    }

    public static String getMenuLabel() {
        return "Edit the last commit's message";
    }

    public static String getDialogHint() {
        return "You can modify the last commit's message here.";
    }
}
