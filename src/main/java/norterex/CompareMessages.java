/*
 * Supplies the fixed English texts used around file compares: a conflict notice, a prompt, names
 * for the three diff modes and a title.
 */
package norterex;

public class CompareMessages extends ShowChangesStrings {
    /**
     * For "src/A.java" this returns "File src/A.java modified in Index and working tree".
     */
    public static String describeConflict(final String filePath) {
        return "File " + filePath + " modified in Index and working tree";
    }

    public static String selectPrompt() {
        return "Select the file states to compare.";
    }

    public static String indexVsWorkingTreeName() {
        return "Index vs. Working Tree";
    }

    public static String headVsWorkingTreeName() {
        return "HEAD vs. Working Tree";
    }

    public static String headVsIndexName() {
        return "HEAD vs. Index";
    }


    public static String compareName() {
        return "Compare";
    }
}
