/*
 * Attaches completion to an SWT Text or StyledText. install wraps the widget in a TextAccess, and
 * attach builds a TextCompletion and a CompletionInserter over it, keyed by the trigger key
 * stroke. When asked, complete finds where the word before the caret begins, asks the
 * CompletionMatcher for matches on that prefix, and falls back to an empty prefix when none match.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Text;

public final class TextCompletion implements CompletionProvider {

    private final TextAccess text;
    private final CompletionMatcher completer;

    public static void install(StyledText text, CompletionMatcher completer) {
        if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (completer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        attach(new StyledTextAccess(text), completer);
    }

    public static void install(Text text, CompletionMatcher completer) {
        if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (completer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        attach(new PlainTextAccess(text), completer);
    }

    private TextCompletion(TextAccess text, CompletionMatcher completer) {
        if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (completer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        this.text = text;
        this.completer = completer;
    }

    @Override
    public List complete(String text, int pos) {
        // With text selected, an empty list is returned and the matcher is not consulted.
        if (this.text.hasSelection()) {
            List list = Collections.emptyList();
            if (list == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
            return list;
        }
        // Example: for "foo.tx" with pos 6 and a prefix start of 4, the matcher gets "tx" at
        // offset 4; if that yields nothing, it gets "" at offset 6.
        int start = completer.findPrefixStart(text, pos);
        List completions = matchRange(text, pos, start);
        // Without matches for the word before the caret, retry with an empty prefix
        if (completions.isEmpty() && start < pos) {
            completions = matchRange(text, pos, pos);
        }
        List list = completions;
        if (list == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
        return list;
    }

    private List matchRange(String text, int pos, int start) {
        // Requires start to be at most pos, or substring throws; the matcher is given the prefix
        // together with its start offset.
        String range = text.substring(start, pos);
        return completer.complete(range, start);
    }

    private static void attach(TextAccess text, CompletionMatcher completer) {
        if (text == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (completer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        TextCompletion textCompletion = new TextCompletion(text, completer);
        com.miratra.core.gui.KeyStroke keyStroke = CompletionKeys.getTriggerKeyStroke();
        // The modifier bits and the key code are ORed into one int, and the same TextAccess serves
        // as both the input and the view of the inserter.
        new CompletionInserter(text, textCompletion, keyStroke.getModifiers() | keyStroke.getKeyCode(), text);
    }
}
