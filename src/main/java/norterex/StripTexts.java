/*
 * Supplies strings for stripping a commit together with its descendants. getCaption passes getName
 * to Messages.get, and getShortName is a separate shorter literal.
 */
package norterex;

public class StripTexts {
    public static String getName() {
        return "Strip Commit";
    }

    public static String getShortName() {
        return "Strip";
    }

    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getDescription() {
        return "Strip (remove) the selected commit and all its descendants from the repository.";
    }
}
