/*
 * Fixed English texts for the dialogs and preference fields that limit how many files are opened
 * or compared at once.
 */
package norterex;

public final class FileLimitTexts {

    public static String getOpenLabel() {
        return "Open";
    }

    public static String getOpenDescription() {
        return "Open the selected file or directory.";
    }

    /**
     * For example (5, "open") yields "Do you really want to open 5 files at once?".
     */
    public static String getConfirmBulkMessage(int count, String verb) {
        return "Do you really want to " + verb + " " + count + " files at once?";
    }

    /**
     * The maximum passed in is the configured limit, not the requested count.
     */
    public static String getLimitWarning(int maximum, String verb) {
        return "This warning occurs when you try to " + verb + " more than " + maximum + " files at once. You can change this limit in the Preferences.";
    }

    public static String getLimitLabel() {
        return "Don't open or compare more than";
    }

    public static String getFilesAtOnceLabel() {
        return "files at once";
    }

    public static String getLimitExceededMessage(int maximum, String verb) {
        return "Can't " + verb + " more than " + maximum + " files at once.";
    }

    public static String getMemoryLimitNote() {
        return "This limit is to avoid exhaustive memory usage.";
    }
}
