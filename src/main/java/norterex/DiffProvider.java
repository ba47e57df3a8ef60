/*
 * DiffTreeSource reads getPath for its listener sets, task names and log messages, and calls
 * createDiff from a load task with the token that a newer load cancels.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Source of the diff shown for one entry of a diff tree: the file it belongs to and its two
 * compared sides, loaded on demand.
 */
public interface DiffProvider {

  FilePath getPath();

  /**
   * Loads both sides and compares them; null when there is nothing to compare.
   *
   * @param forceChunking compare by lines only, without the comparison options
   */
  @Nullable
  DiffResult createDiff(boolean forceChunking, CancelToken cancelToken) throws IOException, Cancellation;
}
