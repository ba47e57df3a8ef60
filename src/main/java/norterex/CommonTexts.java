/*
 * Holds fixed English captions as static methods, so callers get a title without an instance.
 */
package norterex;

/**
 * Texts that several dialogs share; the texts of single dialogs extend it.
 */
public class CommonTexts {

    public static String getUnstageTitle() {
        return "Unstage";
    }

    public static String getStageTitle() {
        return "Stage";
    }
}
