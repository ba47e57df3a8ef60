/*
 * Splits each line into plain text and address pieces with LineDispatcher.ADDRESS, caches the
 * split per raw line in a small least-recently-used map, and replays the pieces to the listener.
 * The map is not synchronized, and even get reorders an access-ordered LinkedHashMap, so one view
 * must be used from one thread at a time.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;

/**
 * The line handler of one repository config, as {@link ViewBinder} keeps it while the config stays
 * the same: like {@link LineHandler#DEFAULT} it passes a line on without its line ending, but the
 * web and mail addresses in it go to the listener as text/link pairs. Messages and cells are drawn
 * again and again, so the split of the recently handled lines is kept.
 */
final class CachedView implements LineHandler {
  private static final int MAX_CACHED_LINES = 256;

  /**
   * The config this view belongs to; the binder builds a new view when it changes.
   */
  final Config source;

  /**
   * Access order (the true argument) together with removeEldestEntry makes this a
   * least-recently-used cache: adding the 257th distinct line evicts the line that was used
   * longest ago.
   */
  private final Map<String, List<String[]>> cache = new LinkedHashMap<String, List<String[]>>(16, 0.75f, true) {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, List<String[]>> eldest) {
      return size() > MAX_CACHED_LINES;
    }
  };

  CachedView(@NotNull Config source) {
    this.source = source;
  }

  @Override
  public void handleLine(@NotNull String line, @NotNull LineListener listener) {
    // The key is the raw line with its line ending, so "a\n" and "a" are cached separately even
    // though they split the same way.
    List<String[]> parts = cache.get(line);
    if (parts == null) {
      parts = split(Strings.stripLineEnding(line));
      cache.put(line, parts);
    }
    for (String[] part : parts) {
      if (part.length == 1) {
        listener.onLine(part[0]);
      } else {
        listener.onLinePair(part[0], part[1]);
      }
    }
  }

  /**
   * The plain pieces of the text as one-element arrays, the addresses as text and link.
   */
  @NotNull
  private static List<String[]> split(@NotNull String text) {
    final List<String[]> parts = new ArrayList<>();
    final Matcher matcher = LineDispatcher.ADDRESS.matcher(text);
    // An empty text gives no pieces at all, so the listener hears nothing for a blank line.
    int pos = 0;
    while (matcher.find()) {
      if (matcher.start() > pos) {
        parts.add(new String[] {text.substring(pos, matcher.start())});
      }
      // An address piece carries the matched text twice, once as the shown text and once as the
      // link target.
      parts.add(new String[] {matcher.group(), matcher.group()});
      pos = matcher.end();
    }
    if (pos < text.length()) {
      parts.add(new String[] {text.substring(pos)});
    }
    return parts;
  }
}
