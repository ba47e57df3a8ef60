/*
 * A template for line comparisons: compare parses both streams, asks Structure for the edits and
 * passes them, with both parsed sides, the encoding and the writer, to the subclass's collect.
 * Since compare is final, subclasses change only what happens to the edits.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Compares two texts line by line and hands the changed regions, with both parsed sides, to
 * {@link #collect}; a subclass writes them to the sink or only inspects them.
 */
abstract class DiffCollector {

   /**
    * Settings of the comparison, shared with the subclass.
    */
   protected final Map settings;

   protected DiffCollector(@NotNull Map settings) {
      this.settings = settings;
   }

   /**
    * Receives the edits that turn left (side A) into right (side B), in order.
    */
   protected abstract void collect(DiffEdit[] edits, FileContent left, FileContent right, String encoding, Writer sink);

   /**
    * Parses both streams, diffs the old text against the new one and hands the result to
    * {@link #collect}. The streams are not closed here.
    */
   public final void compare(@NotNull InputStream left, @NotNull InputStream right, @NotNull String encoding, @NotNull Writer sink) throws IOException {
      // Both sides are parsed with an empty byte array as second argument; the encoding is not
      // used for parsing, only handed on to collect.
      final FileContent leftContent = FileContentParser.parse(left, new byte[0]);
      final FileContent rightContent = FileContentParser.parse(right, new byte[0]);
      final List<DiffEdit> edits = Structure.diff(leftContent, rightContent);
      // The array keeps the order Structure returned the edits in.
      collect(edits.toArray(new DiffEdit[0]), leftContent, rightContent, encoding, sink);
   }
}
