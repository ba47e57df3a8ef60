/*
 * Completes the word before the caret from a subclass's word set. findPrefixStart walks back from
 * the caret over letters, digits and the path characters to find where the prefix starts; complete
 * then keeps every word starting with that prefix, optionally ignoring case, sorts them and wraps
 * each in a completion item that replaces text from the given offset.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Completes the word before the caret from a set of words, such as the names of the changed files:
 * every word that starts with the typed prefix is offered, in alphabetical order.
 */
abstract class AbstractWordSetProvider implements CompletionMatcher {
  /** Characters that belong to a word besides letters and digits, so paths complete whole. */
  private static final String WORD_CHARACTERS = "_-./\\";

  /**
   * When set, both the prefix and each word are lowercased with Locale.ROOT before comparing, so
   * the result does not depend on the default locale.
   */
  private final boolean caseInsensitive;

  protected AbstractWordSetProvider(boolean caseInsensitive) {
    this.caseInsensitive = caseInsensitive;
  }

  /** The words offered; read anew for each completion. */
  protected abstract Set getWordSet();

  @Override
  public List complete(String prefix, int offset) {
    // A TreeSet both removes duplicates, such as two elements with the same string, and sorts by
    // natural string order, so uppercase sorts before lowercase.
    final Set<String> words = new TreeSet<String>();
    final String start = caseInsensitive ? prefix.toLowerCase(Locale.ROOT) : prefix;
    for (Object element : getWordSet()) {
      // String.valueOf accepts any element type, including null, which becomes the word "null".
      final String word = String.valueOf(element);
      // The exact-equal test is case-sensitive: with the prefix "src", case ignored and words
      // {"Src", "src", "src/a.java"}, the result is "Src" then "src/a.java", and "src" itself is
      // left out.
      if ((caseInsensitive ? word.toLowerCase(Locale.ROOT) : word).startsWith(start) && !word.equals(prefix)) {
        words.add(word);
      }
    }
    final List<CompletionItem> items = new ArrayList<CompletionItem>();
    for (String word : words) {
      items.add(new WordCompletion(word, offset));
    }
    return items;
  }

  @Override
  public int findPrefixStart(String text, int offset) {
    int start = offset;
    // Walking back from the caret: in "open src/a.j" with the offset 12 at the end, it stops after
    // the space and returns 5.
    while (start > 0 && isWordCharacter(text.charAt(start - 1))) {
      start--;
    }
    return start;
  }

  private static boolean isWordCharacter(char c) {
    return Character.isLetterOrDigit(c) || WORD_CHARACTERS.indexOf(c) >= 0;
  }

  /** A word that replaces the prefix starting at the offset. */
  private static final class WordCompletion extends CompletionItem {
    @NotNull
    private final String word;
    private final int offset;

    /**
     * The offset is that of the prefix start, so accepting the item replaces the whole prefix.
     */
    WordCompletion(@NotNull String word, int offset) {
      this.word = word;
      this.offset = offset;
    }

    @Override
    public String getText() {
      return word;
    }

    @Override
    public int getOffset() {
      return offset;
    }

    @Override
    protected String getDescription() {
      return word;
    }
  }
}
