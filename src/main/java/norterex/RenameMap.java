/*
 * Indexes RenameInfo values by both source and destination path. Only add writes, and it is
 * package-private, so RenameDetection fills the map before handing it out.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The renames and copies between two trees, looked up by either end.
 */
public final class RenameMap {
    /**
     * One entry per source path, chosen by the rule in add.
     */
    private final Map<FilePath, RenameInfo> byOldPath = new HashMap<>();
    /**
     * One entry per destination path; a later add for the same destination replaces the earlier
     * one.
     */
    private final Map<FilePath, RenameInfo> byNewPath = new HashMap<>();

    void add(@NotNull FilePath newPath, @NotNull RenameInfo rename) {
        // A source copied to several paths keeps its first entry; a rename wins over copies.
        final RenameInfo known = byOldPath.get(rename.getOldPath());
        // A copy from a to b followed by a rename from a to c leaves a mapped to the rename; a
        // second rename from a keeps the first one.
        if (known == null || known.isCopy() && !rename.isCopy()) {
            byOldPath.put(rename.getOldPath(), rename);
        }
        byNewPath.put(newPath, rename);
    }

    /**
     * The rename or copy whose source is the path, or null.
     */
    @Nullable
    public RenameInfo findByOldPath(@NotNull FilePath oldPath) {
        return byOldPath.get(oldPath);
    }

    /**
     * The rename or copy that produced the path, or null.
     */
    @Nullable
    public RenameInfo renameTo(@NotNull FilePath newPath) {
        return byNewPath.get(newPath);
    }
}
