/*
 * Fixed labels for the resolve dialog title and OK button.
 */
package norterex;

public class ResolveText {
    public static String getTitle() {
        return "Resolve";
    }
    
    public static String getActionName() {
        return "Resolve";
    }
    
}
