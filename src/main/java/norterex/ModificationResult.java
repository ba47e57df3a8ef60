/*
 * Immutable record of how a working tree file differs from its index entry, built through create.
 * It derives an end-of-line-only change and a significance test from the stored flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a working tree file differs from its index entry: in content, only in its line ends, in its
 * file mode or in its type (file or link), and whether it matches HEAD again.
 */
public final class ModificationResult {
    private final boolean modified;
    private final boolean contentModified;
    private final boolean rawModified;
    private final boolean modeModified;
    private final boolean linkModified;
    private final boolean asHead;

    private ModificationResult(boolean modified, boolean contentModified, boolean rawModified, boolean modeModified,
                               boolean linkModified, boolean asHead) {
        this.modified = modified;
        this.contentModified = contentModified;
        this.rawModified = rawModified;
        this.modeModified = modeModified;
        this.linkModified = linkModified;
        this.asHead = asHead;
    }

    /**
     * @param modified        whether the file differs from the index at all
     * @param lfModified      whether the content differs with line ends normalized to LF
     * @param crlfModified    whether the bytes differ as they are
     * @param modeModified    whether the file mode differs
     * @param linkModified    whether the type differs (file or symbolic link)
     * @param asHead          whether the working tree matches HEAD while the index does not
     */
    @NotNull
    public static ModificationResult create(boolean modified, boolean lfModified, boolean crlfModified,
                                            boolean modeModified, boolean linkModified, boolean asHead) {
        // lfModified is stored as contentModified, and crlfModified as rawModified.
        return new ModificationResult(modified, lfModified, crlfModified, modeModified, linkModified, asHead);
    }

    public boolean hasContentChange() {
        return contentModified;
    }

    /** Whether only the line ends differ: the bytes differ while the normalized content does not. */
    public boolean hasEolChange() {
        // Example: create(true, false, true, false, false, false) has differing bytes but equal
        // normalized content, so this is true and isSignificant is false.
        return rawModified && !contentModified;
    }

    public boolean hasModeChange() {
        return modeModified;
    }

    public boolean hasLinkChange() {
        return linkModified;
    }

    /** A change of content, mode or type; a change of the line ends alone is not significant. */
    public boolean isSignificant() {
        // Also needs modified: a content, mode or type flag without it does not count.
        return modified && (contentModified || modeModified || linkModified);
    }

    @Override
    public String toString() {
        // Prints the derived eol flag rather than the raw one, e.g. "content=false, eol=true,
        // mode=false, link=false, asHead=false" for the example above.
        return "content=" + contentModified + ", eol=" + hasEolChange() + ", mode=" + modeModified
                + ", link=" + linkModified + ", asHead=" + asHead;
    }
}
