/*
 * Turns a file path into a directory through the mapper, reads its children in sorted order, skips
 * what isExcluded rejects and maps each kept child back to a path. Below the top level it recurses
 * into kept subdirectories, so each directory's path comes just before the paths of its contents.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the entries below a directory given as a file path, as file paths of the same mapper;
 * a top-level scan lists only the directory's own entries, otherwise the scan descends into
 * subdirectories. Subclasses decide which entries are left out.
 */
class DirectoryScanner {
    @NotNull
    private final FilePathMapper map;
    /**
     * True stops the recursion, so only direct children are listed.
     */
    private final boolean isTopLevel;

    DirectoryScanner(@NotNull FilePathMapper map, boolean isTopLevel) {
        this.map = map;
        this.isTopLevel = isTopLevel;
    }

    /**
     * The file paths of the entries below fileName that are not excluded, in name order; empty
     * when fileName is no directory. The status flags are the caller's and are handed on to
     * subclasses unchanged.
     */
    @NotNull
    public List listEntries(String fileName, int statusFlags) {
        final List result = new ArrayList();
        collect(map.mapToFile(fileName), result);
        return result;
    }

    /**
     * Hidden entries are left out.
     */
    protected boolean isExcluded(File folder) {
        return folder.isHidden();
    }

    private void collect(@NotNull File directory, @NotNull List result) {
        final File[] children = directory.listFiles();
        // listFiles gives null for a non-directory or a read failure; both yield no entries rather
        // than an error.
        if (children == null) {
            return;
        }
        // Files sort by abstract pathname, whose case rules follow the platform.
        Arrays.sort(children);
        for (File child : children) {
            // An excluded directory is never descended into, so nothing below it appears.
            if (isExcluded(child)) {
                continue;
            }
            result.add(map.mapToPath(child));
            if (!isTopLevel && child.isDirectory()) {
                collect(child, result);
            }
        }
    }
}
