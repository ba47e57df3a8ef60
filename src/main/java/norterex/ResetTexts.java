/*
 * Supplies strings for resetting HEAD. getCaption and getText both derive from getName, while
 * getMenuLabel holds its own copy of the literal.
 */
package norterex;

public class ResetTexts {
    public static String getName() {
        return "Reset";
    }

    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getDescription() {
        return "Reset current HEAD to another commit.";
    }

    public static String getText() {
        return getName();
    }

    public static String getMenuLabel() {
        return "Reset";
    }
}
