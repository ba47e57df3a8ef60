/*
 * Provides one shared comparator that orders FilePath values by their text form.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders paths by their slash-separated text, the order in which git keeps index entries.
 * (The comment table's path column is the other PathComparator.)
 */
public final class FilePathComparator implements Comparator<FilePath> {
    public static final FilePathComparator INSTANCE = new FilePathComparator();

    private FilePathComparator() {
    }

    @Override
    public int compare(@NotNull FilePath first, @NotNull FilePath second) {
        // Compares the getPath texts by UTF-16 code unit, trailing slash of directory forms
        // included, so "a.txt" sorts before "a/b" because '.' precedes '/'.
        return first.getPath().compareTo(second.getPath());
    }
}
