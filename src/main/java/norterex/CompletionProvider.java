/*
 * The returned raw List must hold CompletionItem objects, because the popup casts each one.
 */
package norterex;

import java.util.List;

/**
 * Answers the completion items for a text with the caret at the given offset.
 */
public interface CompletionProvider {

    List complete(String text, int offset);
}
