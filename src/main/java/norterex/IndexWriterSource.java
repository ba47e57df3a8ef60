/*
 * Result sink that also accepts editor files together with their text encodings.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The result sink of the index editor: besides revision files, it takes the HEAD, index and
 * working-tree files the editor opens, each with the encoding its text is read and written in.
 */
public interface IndexWriterSource extends ResultSink {

  /**
   * Called once per file the editor opens. IOException tells the caller the file could not be
   * taken.
   */
  void register(@NotNull File file, @NotNull TextFileEncoding encoding) throws IOException;
}
