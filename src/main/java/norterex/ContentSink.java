/*
 * Declares the receiver of rebuilt files, which handles one open file at a time. Callers check
 * currentFile, may set a snapshot, supply content through one of the three setContent forms, and
 * then call complete to end that file.
 */
package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the files that an SVN editor rebuilds, one at a time: the copy source's snapshot, the
 * content (as a git object, bytes or a stream), then {@link #complete()} for the file.
 */
public interface ContentSink {

  /**
   * The file being written, or null when no file is open, so that edits to it are skipped.
   */
  @Nullable
  String currentFile();

  /**
   * The properties of the current file, the base for the edits that follow.
   */
  NodeContentStream currentState();

  /**
   * The snapshot of the copy source that the current file starts from.
   */
  void setSnapshot(@NotNull Snapshot snapshot);

  /**
   * Content that already exists as the given commit's object, with no bytes to write.
   */
  void setContent(@NotNull Commit commit);

  /**
   * Takes length bytes of the array, starting at offset.
   */
  void setContent(@NotNull byte[] bytes, int offset, int length);

  void setContent(@NotNull InputStream content, long length);

  /**
   * Ends the current file.
   */
  void complete();
}
