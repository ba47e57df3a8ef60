/*
 * Gives a queued job its title and sorts each line of its output. A line matching a progress
 * prefix becomes the job's current message; any other line is appended as an entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The title of a queued job and the filter for its output: a line that starts with one of the
 * progress prefixes (such as git's "Writing objects: ") replaces the job's message, so that the
 * latest progress is shown beside the title; every other line is added to the job's output.
 */
public final class PrefixFilter implements ReviewTextSource {

  private final String title;
  private final String[] progressPrefixes;

  public PrefixFilter(@NotNull String title, @NotNull String... progressPrefixes) {
    this.title = title;
    this.progressPrefixes = progressPrefixes;
  }

  @Override
  public String getText() {
    return title;
  }

  @Override
  public void apply(JobNode node, String text) {
    // Prefixes are tried in order and matched case-sensitively at the start of the line. With no
    // prefixes, every line becomes an entry.
    for (String prefix : progressPrefixes) {
      if (text.startsWith(prefix)) {
        node.setMessage(text);
        return;
      }
    }
    node.addEntry(text, false);
  }

  @Override
  public String toString() {
    return title;
  }
}
