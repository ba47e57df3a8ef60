/*
 * Builds the parenthesized parts that follow a change's path in its description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text pieces for the descriptions of changes.
 */
final class Texts {

    private Texts() {
    }

    /**
     * What a change's description adds after its path: the base path and the revision path,
     * each only where it differs from the path; empty when both equal it.
     */
    @NotNull
    static String suffix(@NotNull final Change change) {
        // The base part is appended first and the revision part second, each with a leading space,
        // so both together read " (base X) (revision Y)" for display name X and revision id Y.
        final StringBuilder text = new StringBuilder();
        final FilePath path = change.getPath();
        if (!path.getFullName().equals(change.getDisplayName())) {
            text.append(" (base ").append(change.getDisplayName()).append(')');
        }
        if (!path.equals(change.getRevisionId())) {
            text.append(" (revision ").append(change.getRevisionId()).append(')');
        }
        return text.toString();
    }
}
