/*
 * Holds the fixed title and description text for the revision-selection step of a cherry-pick.
 */
package norterex;

public final class CherryPickTexts2 extends CherryPickTexts {
    public static String getName() {
        return "Cherry-pick a revision";
    }

    public static String getDescription() {
        return "Select the revision to cherry-pick to your working directory.";
    }
}
