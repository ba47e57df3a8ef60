/*
 * Reads, strips and writes the git-svn-id line of a commit message. find picks the last such line,
 * parse turns it into a branch path and revision, extractMessage and apply cut the message before
 * it, and format appends one line for a CommitMetadata.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The SVN metadata that a commit fetched from SVN carries at the end of its message, a line
 * "git-svn-id: BRANCH@REVISION" (git-svn adds the repository UUID after a space), separated from
 * the user's message by a blank line.
 */
public final class MetadataFormat {
  public static final MetadataFormat INSTANCE = new MetadataFormat();

  private static final String KEY = "git-svn-id:";
  /**
   * Matches a whole line in multiline mode; the greedy \S+ backtracks to the last '@' before the
   * digits, so "git-svn-id: trunk@12 abc" gives branch "trunk" and revision "12", and the trailing
   * token is ignored.
   */
  private static final Pattern LINE = Pattern.compile("(?m)^" + KEY + "[ \\t]+(\\S+)@(\\d+)(?:[ \\t]+\\S+)?[ \\t]*$");

  private MetadataFormat() {
  }

  /**
   * The metadata of a message, or of the metadata part alone.
   */
  @NotNull
  public CommitMetadata parse(@NotNull String message) throws ConfigFormatException {
    final Matcher matcher = find(message);
    try {
      return new CommitMetadata(matcher.group(1), Long.parseLong(matcher.group(2)));
    }
    catch (NumberFormatException e) {
      // A revision too long for a long throws NumberFormatException, which is reported here as a
      // ConfigFormatException.
      throw new ConfigFormatException("Invalid SVN revision in '" + matcher.group() + "'.", e);
    }
  }

  /**
   * The user's part of the message, the prefix before the metadata and the blank line before it.
   */
  @NotNull
  public String extractMessage(@NotNull String message) throws ConfigFormatException {
    int end = find(message).start();
    // Walks back over all whitespace, so the blank line and any trailing spaces of the message are
    // removed; any text after the metadata line is dropped as well.
    while (end > 0 && Character.isWhitespace(message.charAt(end - 1))) {
      end--;
    }
    return message.substring(0, end);
  }

  /**
   * The message with the metadata of the entry appended.
   */
  @NotNull
  public String format(@NotNull String message, @NotNull CommitMetadata entry) {
    final String text = message.replaceFirst("\\s+$", "");
    return (text.isEmpty() ? "" : text + "\n\n") + KEY + " " + entry.getBranchPath() + "@" + entry.getRevision() + "\n";
  }

  /**
   * A message typed for a new commit: any metadata it carries (for example copied from another
   * commit) is dropped, so the commit doesn't pass for one fetched from SVN.
   */
  @NotNull
  public String apply(@NotNull String message) {
    try {
      return extractMessage(message);
    }
    catch (ConfigFormatException e) {
      return message;
    }
  }

  @NotNull
  private static Matcher find(@NotNull String message) throws ConfigFormatException {
    final Matcher matcher = LINE.matcher(message);
    int start = -1;
    // Runs to the last match, then find(start) resets the matcher to it, so that group() and
    // start() describe the last metadata line.
    while (matcher.find()) {
      start = matcher.start();
    }
    if (start < 0 || !matcher.find(start)) {
      throw new ConfigFormatException("No SVN metadata found.");
    }
    return matcher;
  }
}
