/*
 * Extends CompareOptions, so one object both collects the opened files and configures the compare.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the files that a conflict solver or index editor opens, each with the revision its content
 * comes from, so that they are written back (or cleaned up) when the editor closes. A built-in
 * compare takes it as its compare options.
 */
public interface ResultSink extends CompareOptions {
  void add(@NotNull File file, Revision2 revision);
}
