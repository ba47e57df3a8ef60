/*
 * Turns one boolean option into a JGit RawTextComparator through a static helper, so dialogs only
 * implement the getter.
 */
package norterex;

import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;

/**
 * The options a compare dialog makes its line comparator from: whether whitespace counts when two
 * lines are compared.
 */
public interface ComparatorFactory {

    boolean isWhitespaceIgnored();

    /**
     * The line comparator for the factory's options, taken once when a compare dialog opens.
     */
    @NotNull
    static RawTextComparator createComparator(@NotNull ComparatorFactory factory) {
        // Ignoring whitespace picks WS_IGNORE_ALL, so lines that differ only in spaces compare
        // equal; otherwise DEFAULT compares lines exactly.
        return factory.isWhitespaceIgnored() ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
    }
}
