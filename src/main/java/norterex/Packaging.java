/*
 * Holds a single flag, read through isPackaged.
 */
package norterex;

/**
 * Tells whether the program runs from its packaged jar, rather than from a folder of compiled
 * classes as in a development setup.
 */
public final class Packaging {
    /**
     * Fixed when the class loads: a jar location is a file, a classes folder is not.
     */
    private static final boolean packaged = ClassUtil.getLocation(Packaging.class).isFile();

    private Packaging() {
    }

    public static boolean isPackaged() {
        return packaged;
    }
}
