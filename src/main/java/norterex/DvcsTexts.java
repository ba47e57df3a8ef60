/*
 * getName doubles as the message key, so the caption is the translation of "Fetch"; the
 * description is returned untranslated.
 */
package norterex;

/**
 * Texts of the fetch action. The caption is translated, while the name stays untranslated.
 */
public final class DvcsTexts {
    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getDescription() {
        return "Fetch new commits and branches from the remote repositories without changing local branches.";
    }

    public static String getName() {
        return "Fetch";
    }
}
