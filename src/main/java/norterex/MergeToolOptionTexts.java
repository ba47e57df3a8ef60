/*
 * Supplies constant labels for the merge tool options. These are the names of the left, right,
 * merged and base files and the encoding a tool's command line may refer to, plus the two labels
 * of the choice between the built-in solver and an external tool.
 */
package norterex;

/**
 * Texts of the merge tool options: the placeholders a tool's command line may use and the choice
 * between the built-in conflict solver and an external tool.
 */
final class MergeToolOptionTexts {

    public static String getLeftFileText() {
        return "Left file";
    }

    public static String getRightFileText() {
        return "Right file";
    }

    public static String getMergedFileText() {
        return "Merged file";
    }

    public static String getBaseFileText() {
        return "Base file";
    }

    public static String getEncodingText() {
        return "Encoding";
    }

    public static String getDefaultOptionLabel() {
        return "Built-in Conflict Solver";
    }

    public static String getToolOptionLabel() {
        return "External Merge Tool:";
    }
}
