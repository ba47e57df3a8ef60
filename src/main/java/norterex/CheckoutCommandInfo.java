/*
 * Supplies the fixed English title, short description and help text for the commit checkout
 * command.
 */
package norterex;

public class CheckoutCommandInfo extends CheckOutTexts {
    public static String getTitle() {
        return "Check Out";
    }

    public static String getDescription() {
        return "Check out a commit";
    }

    public static String getHelpText() {
        return "Select the commit to check out. This allows to switch (back) the working tree to any commit.";
    }
}
