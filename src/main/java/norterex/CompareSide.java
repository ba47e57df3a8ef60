/*
 * Describes one side of a comparison: its label, plus a nullable snapshot, options, content, file
 * and repository entry.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompareSide {
  @NotNull
  String getLabel();

  @Nullable
  InputStreamSupplier getSnapshot();

  @Nullable
  Revision2 getOptions();

  @Nullable
  ContentSource getContent();

  @Nullable
  File getFile();

  @Nullable
  RepositoryFile getEntry();
}
