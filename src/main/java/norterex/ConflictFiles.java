/*
 * Immutable holder for one conflict: the left, right and merged files with their display names, an
 * optional base file, and a Revision2 for each side. FileRule.runExternalTool reads the files from
 * it to fill a tool's command line, adding the base path only when one is present.
 */
package norterex;

import java.io.File;

public final class ConflictFiles {

    private final File leftFile;
    private final String leftName;
    private final File rightFile;
    private final String rightName;
    private final File mergedFile;
    private final String mergedName;
    /**
     * May be null; it is the only File the constructor does not check, and
     * FileRule.runExternalTool tests it before use.
     */
    private final File baseFile;
    private final Revision2 leftFormat;
    private final Revision2 rightFormat;
    private final Revision2 mergedFormat;
    /**
     * Not null-checked, so it may be null.
     */
    private final Revision2 baseFormat;

    public ConflictFiles(File leftFile, String leftName, File rightFile, String rightName, File mergedFile, String mergedName, File baseFile, Revision2 leftFormat, Revision2 rightFormat, Revision2 mergedFormat, Revision2 baseFormat) {
        // Each message names the parameter by its zero-based position; positions 6 and 10
        // (baseFile, baseFormat) have no check because both may be null.
        if (leftFile == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (leftName == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (rightFile == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        if (rightName == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        if (mergedFile == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        if (mergedName == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        if (leftFormat == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        if (rightFormat == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        if (mergedFormat == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        // References are stored as passed, not copied, and the final fields never change after
        // construction.
        this.leftFile = leftFile;
        this.leftName = leftName;
        this.rightFile = rightFile;
        this.rightName = rightName;
        this.mergedFile = mergedFile;
        this.mergedName = mergedName;
        this.baseFile = baseFile;
        this.leftFormat = leftFormat;
        this.rightFormat = rightFormat;
        this.mergedFormat = mergedFormat;
        this.baseFormat = baseFormat;
    }

    public File getLeftFile() {
        return leftFile;
    }

    public String getLeftName() {
        return leftName;
    }

    public File getRightFile() {
        return rightFile;
    }

    public String getRightName() {
        return rightName;
    }

    public File getMergedFile() {
        return mergedFile;
    }

    public String getMergedName() {
        return mergedName;
    }

    /**
     * Returns null when no base file was given.
     */
    public File getBaseFile() {
        return baseFile;
    }

    public Revision2 getLeftFormat() {
        return leftFormat;
    }

    public Revision2 getRightFormat() {
        return rightFormat;
    }

    public Revision2 getMergedFormat() {
        return mergedFormat;
    }
}
