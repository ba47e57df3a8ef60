package norterex;

import java.util.List;

/**
 * Finds the completions for the word typed before the caret of a text field.
 */
public interface CompletionMatcher {

    /**
     * The completion items for the given prefix, which starts at the given offset.
     */
    List complete(String prefix, int offset);

    /**
     * The offset where the word to complete starts, for a caret at the given offset.
     */
    int findPrefixStart(String text, int offset);
}
