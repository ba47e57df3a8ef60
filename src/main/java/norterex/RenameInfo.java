/*
 * Immutable result of one detected rename or copy: the source path, the similarity score and
 * whether it was a copy. RenameDetection builds these and RenameMap indexes them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One rename or copy found between two trees: the path the file came from and how similar the
 * contents are, from 0 to 1.
 */
public final class RenameInfo {
    private final FilePath oldPath;
    private final double score;
    private final boolean copy;

    public RenameInfo(@NotNull FilePath oldPath, double score, boolean copy) {
        this.oldPath = oldPath;
        this.score = score;
        this.copy = copy;
    }

    @NotNull
    public FilePath getOldPath() {
        return oldPath;
    }

    public double getScore() {
        return score;
    }

    /**
     * True when the old path still exists, so the file was copied rather than moved.
     */
    public boolean isCopy() {
        return copy;
    }

    @Override
    public String toString() {
        // The percentage is truncated, so a score of 0.879 prints as "(87%)".
        return (copy ? "copy from " : "rename from ") + oldPath + " (" + (int) (score * 100.0) + "%)";
    }
}
