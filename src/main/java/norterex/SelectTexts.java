/*
 * Fixed strings for the two selection menu items, one caption and one description each. The
 * private constructor keeps the holder from being instantiated, and every getter returns a
 * literal.
 */
package norterex;

/**
 * Captions and descriptions of the menu items that select files of the working tree.
 */
public final class SelectTexts {
    private SelectTexts() {
    }

    public static String getCommittableCaption() {
        return "Select Committable Files";
    }

    public static String getCommittableDescription() {
        return "Select all files which can be committed.";
    }

    public static String getDirectoryCaption() {
        return "Select Directory";
    }

    public static String getDirectoryDescription() {
        return "Select the directory of the selected file.";
    }
}
