/*
 * Pairs the revision that a compare side's content was read at with a way to write the edited text
 * back. Encoding and line endings are left to the WriteContext that is passed in.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * The editable content of a compare side: the revision it was read at, and the writing of the
 * edited text back.
 */
public interface ContentSource {

  ContentRevision getSource();

  /**
   * Writes the content to the stream, as the context says (encoding, line endings).
   */
  void write(@NotNull OutputStream outputStream, @NotNull WriteContext context) throws IOException;
}
