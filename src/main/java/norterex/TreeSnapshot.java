/*
 * Keeps a copy of the text of an SWT styled text content, taken through the static factory of.
 */
package norterex;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

/**
 * The text of one side of the index editor (the index or the working tree), taken at the moment
 * of saving, so later edits don't change what is written.
 */
final class TreeSnapshot
{
    @NotNull
    private final String text;

    TreeSnapshot(@NotNull final String text) {
        this.text = text;
    }

    /**
     * Copies the whole current text of the given document.
     */
    @NotNull
    static TreeSnapshot of(@NotNull final StyledTextContent document) {
        // Reads getCharCount characters from offset 0, the whole text; an empty document gives an
        // empty string.
        return new TreeSnapshot(document.getTextRange(0, document.getCharCount()));
    }

    @NotNull
    String getText() {
        return this.text;
    }
}
