/*
 * Interface for the preview of one changes-tree entry: the file path it stands for, and a
 * cancellable and possibly slow load of both compared sides.
 */
package norterex;

import java.io.IOException;

/**
 * The preview of one entry of a changes tree: the file it shows and the loading of its two sides.
 */
public interface Preview {
  FilePath getContext();

  /**
   * Loads both sides; with all set, the whole contents rather than the configured view. Null
   * where there is nothing to compare.
   */
  PreviewResult loadPreview(boolean all, CancelToken cancelToken) throws IOException, Cancellation;
}
