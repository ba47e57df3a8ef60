/*
 * Supplies strings for removing files from the repository, including a confirmation for an
 * untracked directory and a warning when local files are deleted too. getCaption goes through
 * getName to getRemoveName, so that one literal sets both, while getRemoveLabel repeats it
 * separately.
 */
package norterex;

public final class RemoveTexts {
    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getUntrackedDirectoryPrompt(String path) {
        return "Do you really want to remove the untracked directory '" + path + "'?";
    }

    public static String getName() {
        return getRemoveName();
    }

    public static String getDescription() {
        return "Remove selected files or directories from repository.";
    }

    public static String getLocalDeleteLabel() {
        return "Delete local files";
    }

    public static String getRemoveName() {
        return "Remove";
    }

    public static String getRemoveLabel() {
        return "Remove";
    }

    public static String getDeleteWarning() {
        return "All local files will be deleted and this deletion can't be undone anymore.";
    }
}
