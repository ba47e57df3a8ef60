/*
 * Writes a plain-text blame listing of one revision's lines to a file named in the configuration,
 * doing nothing when no file is configured. A first pass over the lines finds the widest author
 * name, so the author column lines up. A second pass writes one row per line: hash, padded author,
 * date, line number and the line's annotation text.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

@SuppressWarnings("all")
public class BlameDumper {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.annotate");

  private static final DateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");

  /**
   * An empty setting becomes null through emptyToNull, so a blank value switches the dump off just
   * as a missing one does.
   */
  private static final String outputFile = Strings.emptyToNull(ConfigReader.getString("debug.blame-output-file"));

  /**
   * Writes the blame lines of the given structure to the debug output file, if one is configured.
   *
   * @param structure the structure to write
   */
  public static void dumpBlame(final Structure structure) {
    if (BlameDumper.outputFile == null) {
      return;
    }
    final java.util.List<Revision> revisions = structure.getRevisions();
    // Chooses the newest revision's lines: index 0 when the structure is reversed, otherwise the
    // last index. With five revisions and no reversal this is index 4. An empty revision list
    // makes get throw.
    final LineList lines = structure.getLines(revisions.get(structure.isReversed() ? 0 : revisions.size() - 1));
    int maxAuthorLength = 0;
    for (int i = 0; i < lines.size(); i++) {
      final Line line = lines.get(i);
      final Object revisionObj = line.getRevision();
      final Revision revision = (Revision) revisionObj;
      final int length = revision.getAuthor().length();
      maxAuthorLength = Math.max(maxAuthorLength, length);
    }

    // The line-number column is as wide as the largest number; 120 lines give a width of 3.
    final int maxNumberLength = String.valueOf(lines.size()).length();

    final File file = new File(BlameDumper.outputFile);
    // FileWriter without the append flag replaces the file on each call, and try-with-resources
    // closes the writer even after an error.
    try (final PrintWriter out = new PrintWriter(new FileWriter(file))) {
      for (int i = 0; i < lines.size(); i++) {
        final Line line = lines.get(i);
        final Revision rev = (Revision) Preconditions.checkNotNull(line.getRevision());

        final StringBuilder lineStr = new StringBuilder();
        lineStr.append(rev.getHash());
        lineStr.append(" (");
        lineStr.append(Strings.pad(rev.getAuthor(), maxAuthorLength, ' '));
        lineStr.append(" ");
        // 24 is exactly formatting length as dateFormat is set.
        lineStr.append(Strings.pad(BlameDumper.dateFormat.format(rev.getDate()), 24, ' '));
        lineStr.append("       ");
        // Line numbers are one-based, so loop index 0 is printed as 1.
        lineStr.append(Strings.pad(String.valueOf(i + 1), maxNumberLength, 0, ' '));
        lineStr.append(") ");
        final Annotation code = line.getAnnotation(ConfigReader.ANNOTATION_KEY);
        lineStr.append(code.getText());

        out.println(lineStr.toString());
      }
    } catch (final IOException exc) {
      // Write failures are logged and not rethrown, so callers are never told that the dump
      // failed.
      BlameDumper.log.error(exc.getMessage(), exc);
    }
  }
}
