/*
 * Fixed strings for the flow of adding files, one per static getter. None takes arguments or reads
 * any state.
 */
package norterex;

/**
 * Texts of adding files to a Mercurial repository: the dialog that lists the files to add, the
 * note that there are none, and the name its task runs under.
 */
final class AddMessages {
    private AddMessages() {
    }

    public static String getTitle() {
        return "Add";
    }

    public static String getNothingMessage() {
        return "There are no files to add.";
    }

    public static String getNothingDetails() {
        // Gives the reason behind getNothingMessage: no file is both outside version control and
        // not ignored.
        return "All files are either already under version control or ignored.";
    }

    public static String getDialogTitle() {
        return "Add Files";
    }

    public static String getDialogText() {
        return "Select the files to add:";
    }

    public static String getDialogDescription() {
        return "The selected files will be added to version control.";
    }

    /**
     * The name that the add task is shown under while it runs.
     */
    public static String getPrefixes() {
        return "Adding";
    }
}
