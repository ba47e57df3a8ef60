/*
 * Supplies the fixed English strings of a dialog in which the user picks which two states of a
 * file to compare. These are the message, the description, the OK label and one label for each
 * pairing of index, working tree and HEAD. Every getter is static and returns a constant, except
 * the title, which passes its argument through unchanged.
 */
package norterex;

/**
 * Texts of the dialog that asks which two states of a file to compare.
 */
final class MergeModeTexts {

    /**
     * The dialog takes the title of the action that opened it.
     */
    public static String getTitle(String actionTitle) {
        return actionTitle;
    }

    public static String getMessage() {
        return "Which changes do you want to see?";
    }

    public static String getDescription() {
        return "Choose the two states of the file to compare.";
    }

    public static String getOkButtonText() {
        return "Compare";
    }

    public static String getIndexVsHeadLabel() {
        return "Index vs. HEAD";
    }

    public static String getWorkingTreeVsHeadLabel() {
        return "Working Tree vs. HEAD";
    }

    public static String getWorkingTreeVsIndexLabel() {
        return "Working Tree vs. Index";
    }
}
