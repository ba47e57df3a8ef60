/*
 * Supplies strings for undoing the last commit, with wording that changes when the commit was
 * already pushed.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

public final class UndoLastCommitTexts {
    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getConfirmMessage(boolean isPushed) {
        return !isPushed ? "Are you sure to undo the last local commit?" : "Are you sure to undo the last, already pushed commit?";
    }

    /**
     * Builds a multi-line summary, and a pushed commit adds a warning paragraph first. For
     * example, an unpushed commit with message "Fix" and author "dev" gives "Message: Fix\nAuthor:
     * dev\nDate: " plus the formatted date, then a blank line and the index note. A null message
     * or author is appended as the text null.
     */
    public static String buildDetailsMessage(boolean isPushed, String commitMessage, String author, Date commitDate, DateFormat dateFormat) {
        StringBuilder builder = new StringBuilder();

        if (isPushed) {
            builder.append("Undoing an already pushed commit might cause serious problems!\n\n");
        }

        builder.append("Message: ");
        builder.append(commitMessage);
        builder.append("\nAuthor: ");
        builder.append(author);
        builder.append("\nDate: ");
        builder.append(dateFormat.format(commitDate));
        builder.append("\n\nThe committed files will be put back into the index.");

        return builder.toString();
    }

    public static String getDescription() {
        return "Undo the last commit by putting the committed file back to the index.";
    }

    public static String getName() {
        return "Undo Last Commit";
    }

    public static String getCannotUndoMessage() {
        return "Can't undo the last commit.";
    }

    public static String getNoCommitMessage() {
        return "There is no commit to undo.";
    }

    public static String getShortName() {
        return "Undo";
    }
}
