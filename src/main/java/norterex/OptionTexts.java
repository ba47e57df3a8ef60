/*
 * Holds the options section title in a single static method.
 */
package norterex;

/**
 * Texts of the compare dialog's options section.
 */
final class OptionTexts {

    public static String getSectionTitle() {
        return "Options";
    }
}
