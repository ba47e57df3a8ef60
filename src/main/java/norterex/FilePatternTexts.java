/*
 * Supplies the label of the file pattern field and the message shown while the field is empty.
 */
package norterex;

/**
 * Texts of the file pattern field of a merge tool rule.
 */
public class FilePatternTexts {
    public static String getFilePatternLabel() {
        return "File Pattern";
    }

    public static String getFilePatternMissingMessage() {
        return "Enter the file pattern (e.g. *.txt).";
    }
}
