/*
 * Builds the hints of the merge tool rule editor: a fixed help line, a file pattern hint, and a
 * sentence listing the placeholders that a tool's arguments need, in the set's iteration order.
 */
package norterex;

import java.util.Iterator;
import java.util.Set;

/**
 * Hints of the merge tool rule editor.
 */
final class MergeToolHelpTexts {

    /**
     * Names the placeholders (NamedItem) that the tool's arguments must contain, for example
     * "The arguments must contain ${leftFile}, ${rightFile} and ${mergedFile}.".
     */
    public static String describePlaceholders(Set placeholders) {
        final StringBuilder text = new StringBuilder("The arguments must contain ");
        for (Iterator iterator = placeholders.iterator(); iterator.hasNext(); ) {
            final NamedItem placeholder = (NamedItem) iterator.next();
            // Only at the start does the text end with the prefix's space, so separators come
            // before every item but the first: ", " between items and " and " before the last. A,
            // B, C gives "A, B and C", one item gives just "A", and an empty set ends as "contain
            // .".
            if (text.charAt(text.length() - 1) != ' ') {
                text.append(iterator.hasNext() ? ", " : " and ");
            }
            text.append(placeholder.value());
        }
        return text.append('.').toString();
    }

    public static String getToolHelp() {
        return "Enter the merge tool's executable and its arguments; the placeholders are replaced by the files of the conflict.";
    }

    public static String getFilePatternHint() {
        return "Comma-separated patterns of the file names this rule applies to, for example *.xml, *.txt";
    }
}
