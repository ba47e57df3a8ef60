/*
 * Supplies the user-visible strings for the check-out command. getName returns getText, and
 * getCaption passes that same name to Messages.get.
 */
package norterex;

public class CheckOutTexts {
    public static String getName() {
        return getText();
    }

    public static String getCaption() {
        return Messages.get(getName());
    }

    public static String getTooltip() {
        return "Check out an existing commit.";
    }

    public static String getText() {
        return "Check Out";
    }

    public static String getMenuLabel() {
        return "Check Out";
    }
}
