/*
 * Supplies the fixed label text for the hg executable setting.
 */
package norterex;

public final class HgExecutableText {
    public static String getLabel() {
        return "Hg Executable";
    }
}
